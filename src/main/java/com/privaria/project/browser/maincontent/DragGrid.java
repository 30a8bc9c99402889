/*
 * A GridView whose items can be dragged as a floating snapshot: on release an item is either spun
 * and faded out when DragConfig reports the delete area, or animated into the target cell while
 * the target animates into the vacated one. Each press installs a DragStartListener, and startDrag
 * plays an exit animation on dragView, then hands the bitmap to DragOutAnimationListener.
 * onTouchEvent acts only while dragImage is set and dragPosition is not -1. It moves the snapshot
 * through windowManager and counts moves held at a page edge to change page. Page, moving and
 * delete-area state is shared through the static DragConfig.
 */
package com.privaria.project.browser.maincontent;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageView;

import com.privaria.project.browser.utils.ApplicationUtils;

public class DragGrid extends GridView
{
	/**
	 * Captured on the first ACTION_MOVE as the finger's travel since the press, then subtracted
	 * when placing the snapshot so it does not jump.
	 */
	private int grabOffsetX;  	//记录拖动时手指和装饰view左上角的偏值
	private int grabOffsetY;  	//记录拖动时手指和装饰view左上角的偏值
	private DragHelper dragHelper;
	// 设置监听器
	DragCallback listener;
	ImageView dragImage; 			//装饰用view
	ViewGroup dragView;
	/**
	 * A value of -1 disables all drag handling in onTouchEvent.
	 */
	int dragPosition;  			//开始拖动的位置
	int dropPosition;  			//结束拖动位置
	WindowManager windowManager; 	//窗口管理者
	WindowManager.LayoutParams layoutParams; //装饰view的参数
	Animation dropAnimation;
	Animation restoreAnimation;  	//动画效果
	int currentPage;
	int touchStartX;  			//按下时X
	int touchStartY;  			//按下时Y
	/**
	 * Counts consecutive move events at a page edge; the page turns on the eleventh, when it
	 * exceeds 10.
	 */
	int edgeCounter = 0;		//计算拖动item停留在多少次在页面的边界
	/**
	 * Set by the first ACTION_MOVE so the grab offsets are taken once.
	 */
	boolean offsetsCaptured = false;
	boolean dragging = false;

	public DragGrid(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		boolean flag;
		// 按下时注册长按监听，长按后开始拖动
		if (event.getAction() == 0)
		{
			// Action 0 is ACTION_DOWN; a fresh listener is built around this down event so a later
			// long press starts the drag from it.
			setOnItemLongClickListener(new DragStartListener(this, event));
			flag = super.onInterceptTouchEvent(event);
		} else
		{
			flag = super.onInterceptTouchEvent(event);
		}
		return flag;
	}

	/**
	 * 隐藏装饰快照
	 */
	final void removeDragImage()
	{
		if (dragImage != null)
		{
			// Clearing the field also stops onTouchEvent from treating later events as part of a
			// drag.
			windowManager.removeView(dragImage);
			dragImage = null;
		}
	}

	/**
	 * 在拖动的view上播放移出动画，动画结束后显示装饰快照
	 */
	static void startDrag(DragGrid grid, Bitmap bitmap)
	{
		String packageName = grid.getContext().getPackageName();
		// "window" is the system service name for the WindowManager that hosts the floating
		// snapshot.
		grid.windowManager = (WindowManager) grid.getContext().getSystemService("window");
		// The animation resource is looked up by type and name in this package at run time.
		Animation animation = AnimationUtils.loadAnimation(grid.getContext(),
				ApplicationUtils.getResId("anim", "browser_out", packageName));
		animation.setAnimationListener(new DragOutAnimationListener(grid, bitmap, packageName));
		grid.dragView.startAnimation(animation);
		DragCallback callback = grid.listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Drag handling needs both a shown snapshot and a valid start position; otherwise events
		// go straight to GridView.
		if (dragImage != null && dragPosition != -1)
		{
			int x = (int) (event.getX());
			int y = (int) (event.getY());
			int tempPosition;
			switch (event.getAction())
			{
			case MotionEvent.ACTION_UP:
				removeDragImage();
				//释放时将可拖动view的背景设为透明色
				dragView.setDrawingCacheBackgroundColor(0);
				DragConfig.isMoving = false;
				if (DragConfig.isInDeleteArea)
				{
					// 放在删除区域时旋转并淡出
					AnimationSet animationSet = new AnimationSet(true);
					RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F,
							Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
					rotateAnimation.setFillAfter(true);
					rotateAnimation.setDuration(550L);
					// 从未消失到透明
					Animation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
					alphaAnimation.setFillAfter(true);
					alphaAnimation.setDuration(550L);
					animationSet.addAnimation(alphaAnimation);
					animationSet.addAnimation(rotateAnimation);
					dropAnimation = animationSet;
					dropAnimation.setAnimationListener(new DeleteAnimationListener(this));
					// Visibility 0 is VISIBLE, so the item shows while it spins out.
					dragView.setVisibility(0);
					dragView.startAnimation(dropAnimation);
					break;
				} else
				{
					DragCallback callback = listener;
					// pointToPosition works in page-local coordinates, so the page offset is
					// removed: with screenWidth 720 on page 1, x 900 becomes 180.
					tempPosition = pointToPosition(x - (currentPage * DragConfig.screenWidth), y);
					// 快速移动时结束自动，导致dropPosition为-1，需要处理一下
					if (tempPosition != -1)
					{
						dropPosition = tempPosition;
					}

					// On any page but the first, the page is reset and no swap animation runs.
					if (currentPage != 0)
					{
						DragHelper helper = dragHelper;
						int fromPosition = dragPosition;
						int toPosition = dropPosition;
						int page = currentPage;
						currentPage = 0;
						break;
					}
					currentPage = 0;

					// getChildAt takes an index among visible children, not an adapter position.
					ViewGroup dropView = (ViewGroup) this.getChildAt(dropPosition - this.getFirstVisiblePosition());
					DragGridAdapter adapter = (DragGridAdapter) this.getAdapter();
					int toXDelta = 0;
					// The grid is treated as two columns: row is position / 2 and column is
					// position % 2. Dragging 1 to 4 gives toYDelta 2 - 0 = 2; the columns differ
					// and dragPosition is odd, so toXDelta is -1, while the drop view gets x +1
					// and y 0 - 2 = -2.
					int toYDelta = dropPosition / 2 - dragPosition / 2;
					if (dragPosition % 2 == 0)
					{
						if ((dropPosition % 2) != (dragPosition % 2))
							toXDelta = 1;

						restoreAnimation = createSettleAnimation(toXDelta, toYDelta);
						if (dropPosition != dragPosition)
						{
							toXDelta = 0;//终点view平移动画的X变化值
							if ((dragPosition % 2) != (dropPosition % 2))
								toXDelta = -1;
							Animation animation2 = createSlideAnimation(toXDelta, dragPosition / 2 - dropPosition / 2);
							dropView.startAnimation(animation2);
						}
					} else
					{
						if ((dropPosition % 2) != (dragPosition % 2))
							toXDelta = -1;

						restoreAnimation = createSettleAnimation(toXDelta, toYDelta);
						if (dropPosition != dragPosition)
						{
							toXDelta = 0;//终点view平移动画的X变化值
							if ((dragPosition % 2) != (dropPosition % 2))
								toXDelta = 1;
							Animation animation2 = createSlideAnimation(toXDelta, dragPosition / 2 - dropPosition / 2);
							dropView.startAnimation(animation2);
						}
					}
					dragView.startAnimation(restoreAnimation);
					// The adapter is passed along for the step run when the settle animation ends.
					restoreAnimation.setAnimationListener(new SettleEndListener(this, adapter));
					break;
				}

			case MotionEvent.ACTION_MOVE:
				if (!offsetsCaptured)
				{
					// 如果只是简单地以touch为照应中心的话,view就会突然跳动到mask的左上角,这里要根据具体点击位置微调view移动的参照点
					grabOffsetX = x - touchStartX;
					grabOffsetY = y - touchStartY;
					offsetsCaptured = true;
				}

				if (dragImage != null)
				{
					layoutParams.alpha = 0.8F;
					// The snapshot's window x is the item's left plus the finger's travel less the
					// grab offset and the page offset, with a fixed pixel shift.
					layoutParams.x = x - touchStartX - grabOffsetX + dragView.getLeft() + 28 - (currentPage * DragConfig.screenWidth);
					// Vertical placement adds 40 density-scaled pixels plus a fixed 8.
					layoutParams.y = y - touchStartY - grabOffsetY + dragView.getTop() + (int) (40F * DragConfig.screenDensity) + 8;
					windowManager.updateViewLayout(dragImage, layoutParams);
				}

				// 拖到底部中间的删除区域
				if (x > DragConfig.screenWidth / 2 - 100 && x < DragConfig.screenWidth / 2 + 100
						&& y > DragConfig.screenHeight - 200)
				{
					DragCallback callback = listener;
				} else
				{
					if (DragConfig.isInDeleteArea)
					{
						DragCallback callback = listener;
					}
					// Pages after the first are handled here and end the case with break; page 0
					// uses the identical block below.
					if (currentPage > 0)
					{
						// An edge is within 20 density-scaled pixels of the page's right side or
						// at or left of its left side, counted only while no page change is
						// running.
						if ((x >= (currentPage + 1) * DragConfig.screenWidth - DragConfig.screenDensity * 20
								|| x <= currentPage * DragConfig.screenWidth) && !DragConfig.isChangingPage)
						{
							edgeCounter++;
						} else
						{
							edgeCounter = 0;
						}

						if (edgeCounter > 10)
						{
							edgeCounter = 0;
							// 停留在页面边界足够久时翻页
							if (x >= (currentPage + 1) * DragConfig.screenWidth - DragConfig.screenDensity * 20
									&& DragConfig.currentPage < DragConfig.pageCount - 1)
							{
								DragConfig.isChangingPage = true;
								DragCallback callback = listener;
								currentPage++;
								DragConfig.currentPage++;
							} else if (x <= currentPage * DragConfig.screenWidth && DragConfig.currentPage > 0)
							{
								DragConfig.isChangingPage = true;
								DragCallback callback = listener;
								currentPage--;
								DragConfig.currentPage--;
							}
						}
						break;
					}

					// On page 0 the left test reduces to x <= 0.
					if ((x >= (currentPage + 1) * DragConfig.screenWidth - DragConfig.screenDensity * 20
							|| x <= currentPage * DragConfig.screenWidth) && !DragConfig.isChangingPage)
					{
						edgeCounter++;
					} else
					{
						edgeCounter = 0;
					}

					if (edgeCounter > 10)
					{
						edgeCounter = 0;
						// 停留在页面边界足够久时翻页
						if (x >= (currentPage + 1) * DragConfig.screenWidth - DragConfig.screenDensity * 20
								&& DragConfig.currentPage < DragConfig.pageCount - 1)
						{
							DragConfig.isChangingPage = true;
							DragCallback callback = listener;
							currentPage++;
							DragConfig.currentPage++;
						} else if (x <= currentPage * DragConfig.screenWidth && DragConfig.currentPage > 0)
						{
							DragConfig.isChangingPage = true;
							DragCallback callback = listener;
							currentPage--;
							DragConfig.currentPage--;
						}
					}
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	// 生成回弹的动画
	private static Animation createSettleAnimation(float f, float f1)
	{
		AnimationSet animationSet = new AnimationSet(true);
		// Type 1 is RELATIVE_TO_SELF; from and to are equal, so the view sits at the target offset
		// in item widths and heights for the whole animation and fill-after keeps it there.
		TranslateAnimation translateAnimation = new TranslateAnimation(1, f, 1, f, 1, f1, 1, f1);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(550L);

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.1F, 1.0F);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setDuration(550L);
		// Scaling with no pivot grows from the view's top-left corner while it fades in from 0.1
		// alpha, both over the same 550 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.2F, 1.0F, 1.2F, 1.0F);
		scaleAnimation.setFillAfter(true);
		scaleAnimation.setDuration(550L);
		animationSet.addAnimation(translateAnimation);			// 坐标动画
		animationSet.addAnimation(alphaAnimation);				// 渐入动画
		animationSet.addAnimation(scaleAnimation);				// 尺度动画

		return animationSet;
	}

	// 生成平移动画
	private static Animation createSlideAnimation(float f, float f1)
	{
		// Slides the view from its place by f widths and f1 heights, and fill-after holds it at
		// the end.
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
				f, Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, f1);
		translateAnimation.setFillAfter(true);
		translateAnimation.setDuration(550L);
		return translateAnimation;
	}
}
