/*
 * Tests the sub-category screen that tapping a parent category opens. children() reuses
 * HomeTest.tapCategory to reach ListSubCateActivity and waits for its rows. tap() clicks a row and
 * returns the intent it started, which decides between a calendar demo and the frames screen.
 */
package solvalio.com.vn.frame.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import solvalio.com.vn.frame.R;
import solvalio.com.vn.frame.Screens;
import solvalio.com.vn.frame.activity.CateActivity;
import solvalio.com.vn.frame.activity.FrameHomeActivity;
import solvalio.com.vn.frame.activity.calendar.DemoCalendar;
import solvalio.com.vn.frame.activity.calendar.DemoCalendarH;
import solvalio.com.vn.frame.activity.calendar.ListSubCateActivity;
import solvalio.com.vn.frame.model.Category;

/** The sub-categories of a category; calendar templates open the calendar demo of their style. */
@RunWith(RobolectricTestRunner.class)
public class SubCategoryTest {

    private static RecyclerView children(CateActivity home, int id) {
        HomeTest.tapCategory(home, id);
        ListSubCateActivity screen = (ListSubCateActivity) Screens.follow(5000);
        RecyclerView grid = screen.findViewById(R.id.ex);
        // More than one child row must be laid out, because the tests read holders at positions 0
        // and 1.
        assertTrue(Screens.runUntil(() -> grid.getChildCount() > 1, 10000));
        return grid;
    }

    private static Intent tap(RecyclerView grid, int position) {
        // The holder is null if that row has not been laid out, and the call then throws
        // NullPointerException; children() waits for rows to avoid that.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.h1).performClick();
        return HomeTest.next();
    }

    @Test
    public void calendarTemplatesOpenTheirCalendarAndOtherSubCategoriesTheirFrames() {
        CateActivity home = HomeTest.home();
        RecyclerView calendars = children(home, 3);
        assertEquals(2, calendars.getAdapter().getItemCount());
        assertEquals("Lich de ban", ((TextView) calendars.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.h2)).getText().toString());
        Intent desk = tap(calendars, 0);
        assertEquals(DemoCalendar.class.getName(), desk.getComponent().getClassName());
        // The two calendar templates differ by screen class and style: DemoCalendar gets 1 and
        // DemoCalendarH gets 0. The default of -1 catches a missing extra.
        assertEquals(1, desk.getIntExtra("KEY_FRAME_STYLE", -1));
        assertEquals(4, desk.getIntExtra("KEY_CATE_ID", 0));
        assertEquals(4, ((Category) desk.getSerializableExtra("IMG_CATE_SAVE")).getId());
        Intent wall = tap(calendars, 1);
        assertEquals(DemoCalendarH.class.getName(), wall.getComponent().getClassName());
        assertEquals(0, wall.getIntExtra("KEY_FRAME_STYLE", -1));

        // The same home activity is tapped again, so its grid is still searchable after the first
        // sub-category screen opened.
        RecyclerView birthday = children(home, 2);
        Intent kids = tap(birthday, 0);
        assertEquals(FrameHomeActivity.class.getName(), kids.getComponent().getClassName());
        assertEquals(11, kids.getIntExtra("KEY_CATE_ID", 0));
        assertEquals("Tre em", kids.getStringExtra("KEY_CATE_NAME"));
    }
}
