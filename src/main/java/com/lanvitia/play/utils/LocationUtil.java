/*
 * Converts a screen point into fractions of a view's width and height, with the vertical axis
 * flipped so 0 is the bottom edge and 1 the top. getScale builds a small box around the point from
 * these fractions. getCenterLocation reports one point, or the midpoint of two. Both methods
 * record the view's screen position in px and py.
 */
package com.lanvitia.play.utils;

import android.view.View;

import com.elladex.base.utils.KLog;

public class LocationUtil {
	/**是否需要显示log*/
	private final static boolean debug = true;
	/**
	 * Half the box size on each axis, as a fraction of the view's width or height.
	 */
	float scaleTypeX = 0.2f;
	float scaleTypeY = 0.2f;
	
	/**
	 * Last screen position read by either method; every call with a non-null view overwrites it.
	 */
	private float px;
	private float py;
	
	/**
	 * 获取A,B,C,D四个点在纹理上的的比例值,如果scaleTypeX 和 scaleTypeY 合成一个点,坐标原点距该View左上角的距离的比例值
	 * @param view
	 * @param positionX 坐标点X
	 * @param positionY 坐标点Y
	 * @return float[8] A.x,A.y,B.x,B.y,C.x,C.y,D.x,D.y ,view为null时返回null
	 */
	public float[] getScale(View view,float positionX,float positionY){
		float[] hashMap = null;
		if (view != null){
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			// location[0] is the x offset and location[1] the y offset of the view's top-left
			// corner on screen.
			for(int i=0;i<location.length;i++)
			{
				if(i==0)
				{
					px = location[i];
				}
				else
				{
					py = location[i];
				}
			}
			float w = view.getWidth();
			float h = view.getHeight();
			
			float Lx = positionX - px;
			float Ly = positionY - py;
			
			// Example: a view at (100,200), 400 by 200, with point (300,250) gives Lx/w 0.5 and
			// Ly/h 0.25, so A and C have x 0.3, B and D have x 0.7, A and B have y 0.95, and C and
			// D have y 0.55.
			float AxScale = Lx/w - scaleTypeX;
			float AyScale = 1 - Ly/h + scaleTypeY;
			// Only the y values are clamped to the range 0 to 1; x values may fall below 0 or
			// above 1 near the side edges.
			if(AyScale>1)
			{
				AyScale = 1;
			}
			float BxScale = Lx/w+scaleTypeX;
			float ByScale = AyScale;
			float CxScale = AxScale;
			float CyScale = 1 - Ly/h - scaleTypeY;
			if(CyScale<0)
			{
				CyScale = 0;
			}
			float DxScale = BxScale;
			float DyScale = CyScale;
			
			hashMap = new float[]{AxScale,AyScale,BxScale,ByScale,CxScale,CyScale,DxScale,DyScale};
		}
		return hashMap;
	}
	
	/**
	 * 获取指定区域中心坐标点
	 * @param view
	 * @param pointX_1 坐标点1X
	 * @param pointY_1 坐标点1Y
	 * @param pointX_2 坐标点2X
	 * @param pointY_2 坐标点2Y
	 * @return float[2]
	 */
	public float[] getCenterLocation(View view, float pointX_1, float pointY_1, float pointX_2, float pointY_2){
		// Averages the two points and delegates, so the result is the fractions of their midpoint.
		float positionX = (pointX_1 + pointX_2)/2;
		float positionY = (pointY_1 + pointY_2)/2;
		return getCenterLocation(view, positionX, positionY);
	}
	
	/**
	 * 获取指定区域中心坐标点
	 * @param view
	 * @param positionX 坐标点X
	 * @param positionY 坐标点Y
	 * @return float[2]
	 */
	public float[] getCenterLocation(View view,float positionX,float positionY){
		float[] hashMap = null;
		if (view != null){
			int[] location = new int[2];
			view.getLocationOnScreen(location);
			px = location[0];
			py = location[1];
			
			float w = view.getWidth();
			float h = view.getHeight();
			// Unlike getScale, the position is not offset by px and py, so it is taken as already
			// relative to the view; here px and py are only logged.
			float Lx = positionX;
			float Ly = positionY;
			KLog.i(debug, "px = " + px + ",py=" + py + ",positionX = " + positionX + ", positionY = " + positionY);
			float AxScale = Lx/w;
			float AyScale = 1 - Ly/h;
			// Example: position (100,50) in a 400 by 200 view gives {0.25, 0.75}; only the lower
			// bound of x and the upper bound of y are clamped.
			if(AxScale<0)
			{
				AxScale = 0;
			}
			if(AyScale>1)
			{
				AyScale = 1;
			}
			hashMap = new float[]{AxScale,AyScale};
		}
		return hashMap;
	}

}
