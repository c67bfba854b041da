/*
 * Holds the state of one editable icon: its center, position, zoom, rotation angle and last
 * rotate-touch point, with edit and display bitmaps and matrices. Most setters just store a value.
 * The bitmap setters for edit and show, however, recycle the bitmap they replace, and the matrix
 * setters reset the matrix they replace. So the object owns those bitmaps, and a caller must not
 * keep drawing an old one after swapping it out.
 */
package solvalio.com.vn.frame.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class Icon {

	private float f_Ox;	// x center icon
	private float f_Oy;	// y center icon
	private float f_fxAround;
	private float f_fyAround;
	private Matrix m_MatrixAround;
	private Matrix m_MatrixEdit;
	private Bitmap b_BitmapEdit = null;
	private Bitmap b_BitmapShow = null;
	private Bitmap b_BitmapAround = null;
	private float f_X = 0.0f;
	private float f_Y = 0.0f;
	/**
	 * int_Zoom is an int and starts at 0, while the angle and coordinates are floats.
	 */
	private int int_Zoom = 0;
	private float f_Degress = 0.0f;
	/**
	 * Stores the previous touch point during a rotate gesture, kept between events through the
	 * getters and setters below.
	 */
	private float f_xlastTouchforrotate = 0.0f;;
	private float f_ylastTouchforrotate = 0.0f;;
	
	public Bitmap getB_BitmapAround() {
		return b_BitmapAround;
	}

	public Bitmap getB_BitmapEdit() {
		return b_BitmapEdit;
	}

	public Bitmap getB_BitmapShow() {
		return b_BitmapShow;
	}

	public float getF_Degress() {
		return f_Degress;
	}

	public float getF_Ox() {
		return f_Ox;
	}

	public float getF_Oy() {
		return f_Oy;
	}

	public float getF_fxAround() {
		return f_fxAround;
	}

	public float getF_fyAround() {
		return f_fyAround;
	}

	public float getF_xlastTouchforrotate() {
		return f_xlastTouchforrotate;
	}

	public float getF_ylastTouchforrotate() {
		return f_ylastTouchforrotate;
	}

	public int getInt_Zoom() {
		return int_Zoom;
	}

	public Matrix getM_MatrixAround() {
		return m_MatrixAround;
	}

	public Matrix getM_MatrixEdit() {
		return m_MatrixEdit;
	}

	public float getf_X() {
		return f_X;
	}

	public float getf_Y() {
		return f_Y;
	}

	/**
	 * Unlike the edit and show setters, this one does not recycle the previous around bitmap, so
	 * whoever set it keeps ownership.
	 */
	public void setB_BitmapAround(Bitmap b_BitmapAround) {
		this.b_BitmapAround = b_BitmapAround;
	}

	/**
	 * Passing the bitmap already held does nothing, so it is not recycled while still in use.
	 * Passing a different one, including null, recycles the old bitmap first.
	 */
	public void setB_BitmapEdit(Bitmap b_BitmapEdit) {
		if(this.b_BitmapEdit != b_BitmapEdit){
			if(this.b_BitmapEdit != null){
				this.b_BitmapEdit.recycle();
			}
			this.b_BitmapEdit = b_BitmapEdit;
		}
	}

	/**
	 * Follows the same rule as setB_BitmapEdit: a new instance recycles the old bitmap, and the
	 * same instance is left alone.
	 */
	public void setB_BitmapShow(Bitmap b_BitmapShow) {
		if(this.b_BitmapShow != b_BitmapShow){
			if(this.b_BitmapShow != null){
				this.b_BitmapShow.recycle();
			}
			this.b_BitmapShow = b_BitmapShow;
		}
	}

	public void setF_Degress(float f_Degress) {
		this.f_Degress = f_Degress;
	}

	public void setF_Ox(float f_Ox) {
		this.f_Ox = f_Ox;
	}

	public void setF_Oy(float f_Oy) {
		this.f_Oy = f_Oy;
	}

	public void setF_fxAround(float f_fxAround) {
		this.f_fxAround = f_fxAround;
	}

	public void setF_fyAround(float f_fyAround) {
		this.f_fyAround = f_fyAround;
	}

	public void setF_xlastTouchforrotate(float f_xlastTouchforrotate) {
		this.f_xlastTouchforrotate = f_xlastTouchforrotate;
	}

	public void setF_ylastTouchforrotate(float f_ylastTouchforrotate) {
		this.f_ylastTouchforrotate = f_ylastTouchforrotate;
	}

	public void setInt_Zoom(int int_Zoom) {
		this.int_Zoom = int_Zoom;
	}

	/**
	 * The old matrix is reset to identity before the new one is stored, with no check that they
	 * differ. Passing the matrix already held therefore resets it and keeps the reset matrix.
	 */
	public void setM_MatrixAround(Matrix m_MatrixAround) {
		if(this.m_MatrixAround != null){
			this.m_MatrixAround.reset();
		}
		this.m_MatrixAround = m_MatrixAround;
	}

	/**
	 * Behaves like setM_MatrixAround: a non-null old matrix is always reset before the field is
	 * replaced.
	 */
	public void setM_MatrixEdit(Matrix m_MatrixEdit) {
		if(this.m_MatrixEdit != null){
			this.m_MatrixEdit.reset();
		}
		this.m_MatrixEdit = m_MatrixEdit;
	}

	public void setf_X(float f_X) {
		this.f_X = f_X;
	}

	public void setf_Y(float f_Y) {
		this.f_Y = f_Y;
	}
}
