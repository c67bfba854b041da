/*
 * Int codes grouped by name prefix. The same code repeats across groups (for example
 * GLOBAL_VIETNAM and FRAME_HOME are both 1), so a code alone does not identify its constant.
 */
package solvalio.com.vn.frame.util;

/**
 * Enum of cate config
 *
 */
public enum ConfigType {
	GLOBAL_ALL(0),
	GLOBAL_VIETNAM(1),
	GLOBAL_GLOBAL(2),

	FRAME_HOME(1),
	FRAME_PRINT(2),

	FRAMESTY_HORIZON(0),
	FRAMESTY_VER(1),
	FRAMESTY_SQUARE(2),

	BANNER_CATE(1),
	BANNER_URL(2),

	CATETYPE_NORMAL(1),
	CATETYPE_CALENDAR(2),
	CATETYPE_PHOTOBOOK(3),
	CATETYPE_SELFIE(4);

	public final int value;
	ConfigType(int value){
		this.value=value;
	}
}
