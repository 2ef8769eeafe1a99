/*
 * Handles touch gestures on the floating video windows of a one-to-one class screen: dragging,
 * pinch zooming and corner snapping. It also converts positions and sizes to and from the
 * percentage and scale values carried in room messages. touchMove installs a listener that drags
 * one of two paired videos and, on release, calls setCancle to dock it in a parent corner chosen
 * by comparing the two video centres. eventProcess installs a listener that enables moving only
 * after a 200 ms hold, runs pinch zoom through zoomMouldVideoItem, and on release either resets
 * the video or publishes it through sendVideoMoveSignalling and sendVideoScaleSignalling. The
 * static mode field is shared by every installed listener and by the delayed hold runnable, so
 * only one gesture is tracked at a time across all items.
 */
package com.zalnotra.onetoone;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.classroomsdk.manage.RoomPubMsgToIdUtil;
import com.classroomsdk.utils.TKLog;
import com.zalnotra.room.RoomSession;
import com.zalnotra.tools.ScreenScale;
import com.zalnotra.tools.Tools;
import com.zalnotra.ui.activity.OneToOneActivity;
import com.zalnotra.ui.activity.TKBaseActivity;
import com.zalnotra.ui.holder.VideoItem;
import com.zalnotra.ui.holder.VideoState;
import com.zalnotra.utils.TKUserUtil;
import com.zalnotra.viewutils.OnetoManyLayoutUtil;
import com.velmeren.room.TKRoomManager;
import com.velmeren.room.entity.RoomUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helper: every member is static, and gesture state lives in the static fields below
 * plus the fields of each anonymous listener.
 */
public class OneToOneVideoItemTouchEvent {
	/**
	 * Gesture modes stored in mode; ZOOM is set only by eventProcess when a second finger lands.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	/**
	 * Shared by all listeners and read by the delayed hold runnable; ACTION_UP, ACTION_CANCEL and
	 * setCancle return it to NONE.
	 */
	private static int mode = NONE;
	/**
	 * Finger spacing from the previous applied pinch step and from the latest sample; their ratio
	 * is the zoom factor handed to zoomMouldVideoItem.
	 */
	private static float beforeLenght;
	private static float afterLenght;

	/**
	 * Alignment rules that removeRules and OnetoManyLayoutUtil callers clear so that margins alone
	 * place a video; the array is public and mutable, so editing it changes what every caller
	 * clears.
	 */
	public static int[] mRemoveRules = { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM };

	/**
	 * Attaches a drag listener to whichever of the two items matches isTeacher; the other item is
	 * only a reference whose size bounds the drag and whose centre decides the docking corner on
	 * release.
	 */
	public static void touchMove(final boolean isTeacher, final VideoItem teacherItem, final VideoItem stu_in_sd, final int tabbarH, final OneToOneActivity activity, RoomUser userStudent, final int heightStatusBar) {
		VideoItem videoItem = isTeacher ? teacherItem : stu_in_sd;

		videoItem.parent.setOnTouchListener(new View.OnTouchListener() {
			private float eventX;
			private float eventY;
			private float evenRawX;
			private float eventRawY;
			boolean isClick = true;
			// Layout params captured once when the listener is created and handed to setCancle on
			// release.
			RelativeLayout.LayoutParams ter_par_menu = (RelativeLayout.LayoutParams) teacherItem.parent.getLayoutParams();
			RelativeLayout.LayoutParams stu_par_menu = (RelativeLayout.LayoutParams) stu_in_sd.parent.getLayoutParams();

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// In layout states 0, 1 and 3 this listener passes touches through by returning
				// false.
				if (activity.mLayoutState == 0 || activity.mLayoutState == 1
						|| activity.mLayoutState == 3) {
					return false;
				}

				// Dragging is only possible while a retract arrow or the close icon is showing on
				// this item; otherwise the event is left to other handlers.
				if (videoItem.ivLRetract.getVisibility() == View.VISIBLE || videoItem.ivRRetract.getVisibility() == View.VISIBLE || videoItem.img_close.getVisibility() == View.VISIBLE) {
				} else {
					return false;
				}

				// A touch starting outside rlVideoRoot is ignored, but once a drag is running a
				// finger sliding off the video keeps dragging.
				if (!Tools.isInView(event, videoItem.rlVideoRoot) && mode != DRAG) {
					return false;
				}
				if (videoItem.isClose) {
					return false;
				} else {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// getX/getY hold the finger offset inside the view and are subtracted from
						// raw coordinates later so the window does not jump under the finger; the
						// raw values detect a click.
						mode = DRAG;
						isClick = true;
						eventX = event.getX();
						eventY = event.getY();
						evenRawX = event.getRawX();
						eventRawY = event.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						if (mode == DRAG) {
							// Even a 1 px move on either axis turns the gesture from a click into
							// a drag.
							if (Math.abs(event.getRawY() - eventRawY) >= 1 || Math.abs(event.getRawX() - evenRawX) >= 1) {
								isClick = false;
							}
							RelativeLayout.LayoutParams parames = (RelativeLayout.LayoutParams) videoItem.parent.getLayoutParams();
							// Alignment rules must be cleared first, or corner rules left by
							// setCancle would override the margins set below.
							OnetoManyLayoutUtil.removeRules(parames);
							// Top margin is raw Y minus the touch offset minus tabbarH, clamped to
							// 0 above; at or beyond the height difference of the two videos the
							// event is consumed without applying, so the window stays where it
							// was. With heights 300 and 200 the accepted tops are 0 to 99.
							if ((int) (event.getRawY() - eventY - tabbarH) < 0) {
								parames.topMargin = 0;

							} else if ((int) (event.getRawY() - eventY - tabbarH) >= Math.abs(teacherItem.parent.getMeasuredHeight() - stu_in_sd.parent.getMeasuredHeight())) {
								return true;
							} else {
								parames.topMargin = (int) (event.getRawY() - eventY - tabbarH);
							}
							// Horizontal bound: offset = rawX - eventX, compared with
							// heightStatusBar + 2 * allMargin, less a scaled 20 when the left
							// arrow is INVISIBLE; below it the window sits at 0 or pulled left by
							// that scaled 20. Example: heightStatusBar 40, allMargin 10, offset
							// 150 gives leftMargin 90.
							if ((int) (event.getRawX() - eventX) < heightStatusBar + TKBaseActivity.allMargin * 2 - (videoItem.ivLRetract.getVisibility() == View.INVISIBLE ? ScreenScale.getScaleValueByWidth(20) : 0)) {
								parames.leftMargin = -(videoItem.ivLRetract.getVisibility() == View.INVISIBLE ? ScreenScale.getScaleValueByWidth(20) : 0);
							} else if ((int) (event.getRawX() - eventX) >= Math.abs(teacherItem.parent.getMeasuredWidth() - stu_in_sd.parent.getMeasuredWidth()) + heightStatusBar + TKBaseActivity.allMargin * 2) {
								return true;
							} else {
								parames.leftMargin = (int) (event.getRawX() - eventX) - heightStatusBar - TKBaseActivity.allMargin * 2;
							}

							// Applied on every move, so the window follows the finger live.
							videoItem.setParentLayoutParamt(parames);
						}
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						// Docking runs before the click test so the window is already snapped when
						// performClick fires.
						setCancle(stu_par_menu, ter_par_menu, isTeacher, teacherItem, stu_in_sd, activity);

						// 手指移动位移小于15像素时视为点击
						if (isClick && Math.abs(event.getX() - eventX) < 15 && Math.abs(event.getY() - eventY) < 15) {
							// Keeps the view's own click handling working because this listener
							// consumes the events.
							v.performClick();
						}
						break;
					default:
						break;
					}

					// Any handled action is consumed so the parent does not also react to this
					// gesture.
					return true;
				}
			}

		});
	}

	/**
	 * On release of a drag, docks the dragged video into a parent corner by comparing its centre
	 * with the other video's centre in window coordinates. Left corners hide the left arrow, keep
	 * the right arrow INVISIBLE and give it a left margin of allMargin; right corners do the
	 * reverse. If either centre coordinate is equal, or the dragged video is right of and above
	 * the other, the else branch docks it top-right. The two params arguments are not read; fresh
	 * params are fetched instead.
	 */
	public static void setCancle(RelativeLayout.LayoutParams stu_par_menu, RelativeLayout.LayoutParams ter_par_menu, boolean isTeacher, VideoItem teacherItem, VideoItem stu_in_sd,
			Activity activity) {
		if (mode == DRAG) {
			RelativeLayout.LayoutParams stuParames = (RelativeLayout.LayoutParams) stu_in_sd.parent.getLayoutParams();
			RelativeLayout.LayoutParams terParames = (RelativeLayout.LayoutParams) teacherItem.parent.getLayoutParams();
			int[] teacherLoc = new int[2];
			int[] stuLoc = new int[2];

			// Window coordinates put both videos in the same space even when they sit in different
			// containers.
			teacherItem.parent.getLocationInWindow(teacherLoc);
			stu_in_sd.parent.getLocationInWindow(stuLoc);
			// 判断老师视频在哪边，判断学生视频在哪边
			if (isTeacher) {
				OnetoManyLayoutUtil.removeRules(terParames);
				// Margins are zeroed so only the corner rules added below decide the position.
				terParames.setMargins(0, 0, 0, 0);
				RelativeLayout.LayoutParams rightRetractParames = (RelativeLayout.LayoutParams) teacherItem.ivRRetract.getLayoutParams();
				if (teacherLoc[0] + teacherItem.parent.getMeasuredWidth() / 2 < stuLoc[0] + stu_in_sd.parent.getMeasuredWidth() / 2
						&& teacherLoc[1] + teacherItem.parent.getMeasuredHeight() / 2 < stuLoc[1] + stu_in_sd.parent.getMeasuredHeight() / 2) {
					// 我们判断老师视频处于左上
					teacherItem.ivLRetract.setVisibility(View.GONE);
					teacherItem.ivRRetract.setVisibility(View.INVISIBLE);
					rightRetractParames.leftMargin = TKBaseActivity.allMargin;
					terParames.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					terParames.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					terParames.leftMargin = 0;
					terParames.topMargin = 0;

				} else if (teacherLoc[0] + teacherItem.parent.getMeasuredWidth() / 2 < stuLoc[0] + stu_in_sd.parent.getMeasuredWidth() / 2
						&& teacherLoc[1] + teacherItem.parent.getMeasuredHeight() / 2 > stuLoc[1] + stu_in_sd.parent.getMeasuredHeight() / 2) {
					// 我们判断老师视频处于左下
					teacherItem.ivLRetract.setVisibility(View.GONE);
					teacherItem.ivRRetract.setVisibility(View.INVISIBLE);
					rightRetractParames.leftMargin = TKBaseActivity.allMargin;
					terParames.leftMargin = 0;
					terParames.bottomMargin = 0;
					terParames.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					terParames.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				} else if (teacherLoc[0] + teacherItem.parent.getMeasuredWidth() / 2 > stuLoc[0] + stu_in_sd.parent.getMeasuredWidth() / 2
						&& teacherLoc[1] + teacherItem.parent.getMeasuredHeight() / 2 > stuLoc[1] + stu_in_sd.parent.getMeasuredHeight() / 2) {
					// 我们判断老师视频处于右下
					teacherItem.ivLRetract.setVisibility(View.INVISIBLE);
					teacherItem.ivRRetract.setVisibility(View.GONE);
					terParames.rightMargin = 0;
					terParames.bottomMargin = 0;
					terParames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					terParames.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				} else {
					// 我们判断老师视频处于右上
					teacherItem.ivLRetract.setVisibility(View.INVISIBLE);
					teacherItem.ivRRetract.setVisibility(View.GONE);
					terParames.rightMargin = 0;
					terParames.topMargin = 0;
					terParames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					terParames.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}
				// Written back in every branch, though only the left-corner branches change the
				// right arrow's margin.
				teacherItem.ivRRetract.setLayoutParams(rightRetractParames);
				teacherItem.setParentLayoutParamt(terParames);
			} else {
				OnetoManyLayoutUtil.removeRules(stuParames);
				stuParames.setMargins(0, 0, 0, 0);
				RelativeLayout.LayoutParams rightRetractParames = (RelativeLayout.LayoutParams) stu_in_sd.ivRRetract.getLayoutParams();
				if (stuLoc[0] + stu_in_sd.parent.getMeasuredWidth() / 2 < teacherLoc[0] + teacherItem.parent.getMeasuredWidth() / 2
						&& stuLoc[1] + stu_in_sd.parent.getMeasuredHeight() / 2 < teacherLoc[1] + teacherItem.parent.getMeasuredHeight() / 2) {
					// 我们判断学生视频处于左上
					stu_in_sd.ivLRetract.setVisibility(View.GONE);
					stu_in_sd.ivRRetract.setVisibility(View.INVISIBLE);
					rightRetractParames.leftMargin = TKBaseActivity.allMargin;
					stuParames.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					stuParames.leftMargin = 0;
					stuParames.topMargin = 0;

					stuParames.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				} else if (stuLoc[0] + stu_in_sd.parent.getMeasuredWidth() / 2 < teacherLoc[0] + teacherItem.parent.getMeasuredWidth() / 2
						&& stuLoc[1] + stu_in_sd.parent.getMeasuredHeight() / 2 > teacherLoc[1] + teacherItem.parent.getMeasuredHeight() / 2) {
					// 我们判断学生视频处于左下
					stu_in_sd.ivLRetract.setVisibility(View.GONE);
					stu_in_sd.ivRRetract.setVisibility(View.INVISIBLE);
					rightRetractParames.leftMargin = TKBaseActivity.allMargin;
					stuParames.leftMargin = 0;
					stuParames.bottomMargin = 0;
					stuParames.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					stuParames.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				} else if (stuLoc[0] + stu_in_sd.parent.getMeasuredWidth() / 2 > teacherLoc[0] + teacherItem.parent.getMeasuredWidth() / 2
						&& stuLoc[1] + stu_in_sd.parent.getMeasuredHeight() / 2 > teacherLoc[1] + teacherItem.parent.getMeasuredHeight() / 2) {
					// 我们判断学生视频处于右下
					stu_in_sd.ivLRetract.setVisibility(View.INVISIBLE);
					stu_in_sd.ivRRetract.setVisibility(View.GONE);
					stuParames.rightMargin = 0;
					stuParames.bottomMargin = 0;
					stuParames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					stuParames.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				} else {
					// 我们判断学生视频处于右上
					stu_in_sd.ivLRetract.setVisibility(View.INVISIBLE);
					stu_in_sd.ivRRetract.setVisibility(View.GONE);
					stuParames.rightMargin = 0;
					stuParames.topMargin = 0;
					stuParames.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					stuParames.addRule(RelativeLayout.ALIGN_PARENT_TOP);

				}

				stu_in_sd.setParentLayoutParamt(stuParames);
				stu_in_sd.ivRRetract.setLayoutParams(rightRetractParames);
			}
		}
		// Reset even when no drag was active, which ends any gesture that other listeners were
		// tracking through the shared mode.
		mode = NONE;
	}

	/**
	 * Attaches the gesture listener used while class is running: a hold of 200 ms enables moving,
	 * two fingers zoom, and release either returns the video to its home spot or, for the teacher,
	 * publishes the new position and scale.
	 */
	public static void eventProcess(final VideoItem videoItem, final OneToOneActivity oneToOneActivity) {
		// The video's container supplies the width and height used to clamp moves and to test zoom
		// and reset zones.
		final ViewGroup videoParent = (ViewGroup) videoItem.parent.getParent();
		if (OneToOneActivity.isHaiping) {
			ScreenScale.getStatusBarHeight();
		}

		// Looked up once when the listener is installed and may be null, which the release path
		// checks before changing publish state.
		final com.velmeren.room.entity.RoomUser roomUser = TKRoomManager.getInstance().getUser(videoItem.peerid);

		videoItem.parent.setOnTouchListener(new View.OnTouchListener() {
			private float eventX;
			private float eventY;
			private float evenRawX;
			private float eventRawY;
			boolean isClick = true;
			int videoH = 0;
			int videoW = 0;

			// The pending hold callback from setCanMovieStatus, removed on release or cancel so a
			// short tap never enables moving.
			private Runnable runnable;

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// No gestures are handled before class begins.
				if (!RoomSession.isClassBegin) {
					return false;
				}

				// States 2 and 3 are left to other touch handling, which includes the touchMove
				// listener for state 2.
				if (oneToOneActivity.mLayoutState == 2 || oneToOneActivity.mLayoutState == 3) {
					return false;
				}

				// Reads as not teacher AND (student, auditor or patrol) AND state defult: such
				// users cannot touch a video that has never been moved.
				if (!TKUserUtil.mySelf_isTeacher() && (isStudentMyself() || TKUserUtil.mySelf_isPatrol())&&videoItem.videoState == VideoState.defult) {
					return false;
				}

				final float x = event.getRawX();
				final float y = event.getRawY();

				// Masking out the pointer index lets ACTION_POINTER_DOWN and ACTION_POINTER_UP
				// from a second finger match these cases.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					removeRules((RelativeLayout.LayoutParams) videoItem.parent.getLayoutParams());
					mode = DRAG;
					isClick = true;
					evenRawX = event.getRawX(); // 检测是否是点击
					eventRawY = event.getRawY();
					eventX = event.getX();
					eventY = event.getY();

					videoH = videoItem.parent.getLayoutParams().height;
					videoW = videoItem.parent.getLayoutParams().width;
					// 老师配置权限后，老师和学生都可以操作移位等属性
					if (TKUserUtil.mySelf_isTeacher() || (isStudentMyself() || TKUserUtil.mySelf_isPatrol()) && videoItem.videoState != VideoState.defult) {
						runnable = setCanMovieStatus(videoItem, 200);
						return false;
					} else if (!videoItem.canMove) {
						return false;
					}
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					// A second finger starts zoom only when isCanZoom says the video is outside
					// the shared surface area; the starting spacing becomes the baseline.
					if (isCanZoom(oneToOneActivity, videoItem, videoParent.getWidth())) {
						mode = ZOOM;
						beforeLenght = Tools.spacing(event);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if (mode == ZOOM) {
						afterLenght = Tools.spacing(event);
						// A step applies only when spacing changed by more than 5 px and is not
						// zero. Example: 200 to 220 gives a ratio of 1.1, which enlarges the
						// video.
						if (Math.abs(afterLenght - beforeLenght) > 5 && afterLenght != 0) {
							double gapLenght = afterLenght / beforeLenght;
							// Shrinking is allowed only while the video is taller than
							// printHeight, which acts as a minimum; enlarging is always allowed.
							if (videoItem.parent.getHeight() > oneToOneActivity.printHeight || gapLenght > 1) {
								zoomMouldVideoItem(oneToOneActivity, videoItem, videoItem.parent.getWidth(), videoItem.parent.getHeight(), gapLenght);
							}
							// The baseline advances only after an applied step, so changes of 5 px
							// or less add up until they pass the threshold.
							beforeLenght = afterLenght;
						}
					} else if (mode == DRAG) {
						// Before the hold timer fires, moving 5 px or more only rules out a click;
						// the window itself does not move.
						if (!videoItem.canMove) {
							if (Math.abs(event.getRawY() - eventRawY) >= 5 || Math.abs(event.getRawX() - evenRawX) >= 5) {
								isClick = false;
							}
							break;
						} else {
							// The first real move switches the item to Move state, resets it to
							// printWidth with the hid_ratio/wid_ratio aspect, and shows a
							// placeholder where it was. Example: printWidth 320 with ratios 3 and
							// 4 gives height 240.
							if (videoItem.videoState != VideoState.Move) { // 位移
								videoItem.videoState = VideoState.Move;
								setVideoItemSize(videoItem, oneToOneActivity.printWidth, oneToOneActivity.printWidth * oneToOneActivity.hid_ratio / oneToOneActivity.wid_ratio);
								oneToOneActivity.showOrHideMovePlaceholder(videoItem.role,true);
							}
						}

						isClick = false;
						// Moves are incremental: the delta since the last raw position is added to
						// the current left/top, then the last position is updated, so each event
						// applies only new displacement.
						int disX = (int) (x - evenRawX);
						int disY = (int) (y - eventRawY);

						int left0 = videoItem.parent.getLeft() + disX;
						int top0 = videoItem.parent.getTop() + disY;

						evenRawX = x;
						eventRawY = y;

						// Clamp to the container: no negative left or top, and the right edge no
						// further than the container width.
						if (left0 <= 0)
							left0 = 0;
						if (top0 <= 0)
							top0 = 0;

						if (left0 >= videoParent.getWidth() - videoItem.parent.getLayoutParams().width)
							left0 = videoParent.getWidth() - videoItem.parent.getLayoutParams().width;

						// Non-teachers are also kept out of the surface video area: state 0 caps
						// left so the video stays left of a surface band on the right, state 1
						// keeps it right of the band on the left, and state 5 keeps it below a top
						// band plus allMargin.
						if (!TKUserUtil.mySelf_isTeacher()) {
							if (oneToOneActivity.mLayoutState == 0) {
								if (left0 > videoParent.getWidth() - videoItem.parent.getLayoutParams().width - oneToOneActivity.surfaceVideoWidth)
									left0 = videoParent.getWidth() - videoItem.parent.getLayoutParams().width - oneToOneActivity.surfaceVideoWidth;

							} else if (oneToOneActivity.mLayoutState == 1) {
								if (left0 < oneToOneActivity.surfaceVideoWidth)
									left0 = oneToOneActivity.surfaceVideoWidth;
							} else if (oneToOneActivity.mLayoutState == 5) {
								if (top0 < oneToOneActivity.surfaceVideoHeight + OneToOneActivity.allMargin)
									top0 = oneToOneActivity.surfaceVideoHeight + OneToOneActivity.allMargin;
							}
						}

						// The bottom clamp runs last, so it wins over the state 5 minimum when
						// both cannot hold.
						int layoutHeight = videoParent.getHeight() - videoItem.parent.getLayoutParams().height;
						if (top0 >= layoutHeight)
							top0 = layoutHeight;

						doMoveLayoutVideo(videoItem, left0, top0);
					}
					break;

				case MotionEvent.ACTION_CANCEL:
					mode = NONE;
					// Cancelling the pending hold callback stops it from enabling moving after the
					// gesture has ended.
					videoItem.view_choose_selected.removeCallbacks(runnable);
					videoItem.view_choose_selected.setVisibility(View.GONE);
					videoItem.canMove = false;
					if (TKUserUtil.mySelf_isTeacher() || (isStudentMyself() || TKUserUtil.mySelf_isPatrol()) && videoItem.videoState == VideoState.Move) {
						videoItem.view_choose_selected.setVisibility(View.GONE);
					}
					break;
				case MotionEvent.ACTION_POINTER_UP:
					break;
				case MotionEvent.ACTION_UP:
					float x1 = event.getRawX();
					float y1 = event.getRawY();
					// Removed first so a hold that has not fired by release cannot enable moving
					// afterwards.
					videoItem.view_choose_selected.removeCallbacks(runnable);

					// A release within 15 px of the last recorded raw position, with no drag
					// registered, counts as a tap: all move state is cleared and the click is
					// forwarded.
					if (isClick && Math.abs(y1 - eventRawY) < 15 && Math.abs(x1 - evenRawX) < 15) {
						videoItem.view_choose_selected.setVisibility(View.GONE);
						mode = NONE;
						isClick = true;
						videoItem.canMove = false;
						view.performClick();

						break;
					}
					// If the hold never fired (canMove false), the drag ends without a reset check
					// or any message.
					if (mode == DRAG) {
						videoItem.view_choose_selected.setVisibility(View.GONE);
						if (videoItem.canMove) {
							videoItem.canMove = false;
						} else {
							mode = NONE;
							isClick = true;
							break;
						}
						// A release over the surface area sends the video back to its home spot
						// through resetVideoMove.
						boolean isRset = checkAndDoReset(oneToOneActivity, videoItem, videoParent.getWidth());
						if (TKUserUtil.mySelf_isTeacher()) {
							// On the first move that does not end in a reset, the teacher changes
							// the user's publishstate from 2 to 3 or from 4 to 1; other states are
							// left alone.
							if (videoItem.isFirstMove && !isRset) {
								videoItem.isFirstMove = false;
								if (roomUser != null && roomUser.getPublishState() == 2) {
									TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate", 3);
								} else if (roomUser != null && roomUser.getPublishState() == 4) {
									TKRoomManager.getInstance().changeUserProperty(roomUser.getPeerId(), RoomPubMsgToIdUtil.getInstance().getToAll(), "publishstate", 1);
								}
							}

							// A reset re-arms isFirstMove so the next real move changes
							// publishstate again.
							if (isRset) {
								videoItem.isFirstMove = true;
								sendVideoMoveResetSignalling(videoItem.peerid);
							} else {
								videoItem.videoState = VideoState.Move;
								sendVideoMoveSignalling(oneToOneActivity, videoItem, true);
							}
						}
					} else if (mode == ZOOM) {
						final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoItem.parent.getLayoutParams();
						if (TKUserUtil.mySelf_isTeacher()) {
							// Both senders read the view's current width and position, which
							// change only after a layout pass. Publishing is therefore deferred by
							// one 500 ms countdown instead of using the sizes set during the
							// pinch.
							CountDownTimer timer = new CountDownTimer(500, 500) {

								@Override
								public void onTick(long millisUntilFinished) {
								}

								@Override
								public void onFinish() {
									videoItem.videoState = VideoState.Move;
									sendVideoScaleSignalling(oneToOneActivity, videoItem, true);
									sendVideoMoveSignalling(oneToOneActivity, videoItem, true);

								}
							};
							timer.start();
						}
						videoItem.canMove = false;
					}
					// Common cleanup so the next gesture starts with no mode, a possible click and
					// moving disabled.
					videoItem.view_choose_selected.setVisibility(View.GONE);
					mode = NONE;
					isClick = true;
					videoItem.canMove = false;
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Publishes a home position for one user: percentages 0 and isDrag false under
	 * otherVideoStyle. Only the teacher sends it, and unlike sendVideoMoveSignalling it carries no
	 * entry for the other video.
	 */
	private static void sendVideoMoveResetSignalling(String userId) {
		JSONObject jo = new JSONObject();
		JSONObject videoStyle = new JSONObject();
		JSONObject vidoeROle = new JSONObject();
		try {
			vidoeROle.put("percentTop", 0);// "视频位置的 top"
			vidoeROle.put("percentLeft", 0);// "视频位置的 left"
			vidoeROle.put("isDrag", false);// "视频是已确认拖拉" false 表示没
			videoStyle.put(userId, vidoeROle);
			jo.put("otherVideoStyle", videoStyle);

			if (TKUserUtil.mySelf_isTeacher()) {
				TKRoomManager.getInstance().pubMsg("videoDraghandle", "videoDraghandle", RoomPubMsgToIdUtil.getInstance().getToExauditor(), jo.toString(), true, "ClassBegin", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Teacher-only test of whether a released video overlaps the surface area. In state 0 the area
	 * is a band of surfaceVideoWidth on the right; in every other state it is a band on the left.
	 * Example: width 1000 and surface 300 in state 0 resets once the right edge reaches 700.
	 */
	private static boolean checkAndDoReset(OneToOneActivity oneToOneActivity, VideoItem videoItem, int videoLayoutWidth) {
		if (!TKUserUtil.mySelf_isTeacher()) {
			return false;
		}

		if (oneToOneActivity.mLayoutState == 0) {
			if (videoItem.parent.getRight() >= videoLayoutWidth - oneToOneActivity.surfaceVideoWidth) {
				TKLog.i("4.6.6OneToOne", "");
				oneToOneActivity.resetVideoMove(videoItem.role);
				return true;
			}
		} else {
			if (videoItem.parent.getLeft() < oneToOneActivity.surfaceVideoWidth) {
				TKLog.i("4.6.6OneToOne", "");
				oneToOneActivity.resetVideoMove(videoItem.role);
				return true;
			}
		}
		return false;
	}

	/**
	 * A ratio of exactly 1 takes the shrink path.
	 */
	public static void zoomMouldVideoItem(OneToOneActivity oneToOneActivity, VideoItem videoItem, int lastWidth, int lastHeight, double gapLength) {
		if (gapLength > 1) {
			scaleMouldVideoItem(oneToOneActivity, videoItem, lastWidth, lastHeight, gapLength);
		} else {
			narrowMouldVideoItem(oneToOneActivity, videoItem, lastWidth, lastHeight, gapLength);
		}
	}

	/*
	 * 缩小
	 */
	public static void narrowMouldVideoItem(OneToOneActivity oneToOneActivity, VideoItem videoItem, int lastWidth, int lastHeight, double gapLength) {
		// A video with no surface view is left unchanged.
		if (videoItem.sf_video == null) {
			return;
		}
		TKLog.i("4.6.6OneToOne", "oldWidth:" + lastWidth + " oldHeight:" + lastHeight + " scale" + gapLength);
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) videoItem.parent.getLayoutParams();
		// If the laid-out width is already below lastWidth, the video is set back to lastWidth
		// with a 4:3 height and nothing else changes.
		if (videoItem.parent.getWidth() < lastWidth) {
			relativeParams.width = lastWidth;
			relativeParams.height = relativeParams.width * 3 / 4;
			videoItem.setParentLayoutParamt(relativeParams);
			return;
		}

		ViewGroup rootLayout = (ViewGroup) videoItem.parent.getParent();
		// Shifting by half the shrink keeps the centre fixed. Example: 400x300 at ratio 0.9
		// becomes 360 wide and moves 20 right and 15 down.
		relativeParams.topMargin = videoItem.parent.getTop() + (int) ((lastHeight - lastHeight * gapLength) / 2);
		relativeParams.leftMargin = (int) (videoItem.parent.getLeft() + (lastWidth - lastWidth * gapLength) / 2);
		// When the right edge touches the container's right edge, the left margin is pinned to the
		// container's right minus the old width.
		if (videoItem.parent.getRight() >= rootLayout.getRight()) {
			relativeParams.leftMargin = rootLayout.getRight() - lastWidth;
		}

		relativeParams.width = (int) (gapLength * lastWidth);
		// The shrink path always uses a 4:3 height (360 wide gives 270), unlike
		// scaleMouldVideoItem, which uses the activity's hid_ratio/wid_ratio.
		relativeParams.height = relativeParams.width * 3 / 4;
		videoItem.setParentLayoutParamt(relativeParams);
	}

	/*
	 * 放大
	 */
	public static void scaleMouldVideoItem(OneToOneActivity oneToOneActivity, VideoItem videoItem, int lastWidth, int lastHeight, double gapLength) {
		TKLog.i("4.6.6OneToOne", "oldWidth:" + lastWidth + " oldHeight:" + lastHeight + " scale" + gapLength);
		ViewGroup rootLayout = (ViewGroup) videoItem.parent.getParent();
		int allMargin = OneToOneActivity.allMargin;
		// Target size: lastWidth times the ratio, with height from the activity ratio. Example:
		// 320 at 1.25 with ratios 3 and 4 gives 400x300.
		double zoomWidth = lastWidth * gapLength;
		double zoomHeight = zoomWidth * oneToOneActivity.hid_ratio / oneToOneActivity.wid_ratio;
		int videoLeft = videoItem.parent.getLeft();
		int videoTop = videoItem.parent.getTop();

		RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) videoItem.parent.getLayoutParams();
		// The top moves up by half the height growth to keep the centre, but never above
		// allMargin.
		videoParams.topMargin = (int) (videoTop - (zoomHeight - videoItem.parent.getHeight()) / 2);
		if (videoParams.topMargin < allMargin) {
			videoParams.topMargin = allMargin;
		}

		// Left moves by half the width growth when there is room on the left; otherwise it stops
		// at allMargin.
		if ((zoomWidth - videoItem.parent.getWidth()) / 2 < videoLeft) {
			videoParams.leftMargin = (int) (videoLeft - (zoomWidth - videoItem.parent.getWidth()) / 2);
		} else {
			videoParams.leftMargin = allMargin;
		}
		// A landscape container caps height at its own height and derives width from it; a
		// portrait container caps width and derives height.
		if (rootLayout.getMeasuredWidth() > rootLayout.getMeasuredHeight()) {
			if (zoomHeight > rootLayout.getMeasuredHeight()) {
				zoomHeight = rootLayout.getMeasuredHeight();
				videoParams.topMargin = 0;
				zoomWidth = zoomHeight * oneToOneActivity.wid_ratio / oneToOneActivity.hid_ratio;
			}
		} else {
			if (zoomWidth > rootLayout.getMeasuredWidth()) {
				zoomWidth = rootLayout.getMeasuredWidth();
				videoParams.leftMargin = 0;
				zoomHeight = zoomWidth * oneToOneActivity.hid_ratio / oneToOneActivity.wid_ratio;
			}
		}

		// Per layout state, the grown video is kept out of the surface band: left of it in state
		// 0, right of it in state 1, and in every case above the container bottom.
		if (oneToOneActivity.mLayoutState == 0) {
			if (videoParams.leftMargin > rootLayout.getWidth() - zoomWidth - oneToOneActivity.surfaceVideoWidth) {
				videoParams.leftMargin = (int) (rootLayout.getWidth() - zoomWidth - oneToOneActivity.surfaceVideoWidth);
			}
			if (videoParams.topMargin > rootLayout.getMeasuredHeight() - zoomHeight) {
				videoParams.topMargin = (int) (rootLayout.getMeasuredHeight() - zoomHeight);
			}
		} else if (oneToOneActivity.mLayoutState == 1) {
			if (videoParams.leftMargin < oneToOneActivity.surfaceVideoWidth) {
				videoParams.leftMargin = oneToOneActivity.surfaceVideoWidth;
			}
			// If the margin plus the surface width reaches the container width, the left margin is
			// set to the container width minus the surface width.
			if (videoParams.leftMargin + oneToOneActivity.surfaceVideoWidth >= rootLayout.getMeasuredWidth()) {
				videoParams.leftMargin = rootLayout.getMeasuredWidth() - oneToOneActivity.surfaceVideoWidth;
			}
			if (videoParams.topMargin > rootLayout.getMeasuredHeight() - zoomHeight) {
				videoParams.topMargin = (int) (rootLayout.getMeasuredHeight() - zoomHeight);
			}
		} else if (oneToOneActivity.mLayoutState == 5) {
			if (videoParams.leftMargin < allMargin) {
				videoParams.leftMargin = allMargin;
			}
			if (videoParams.topMargin < oneToOneActivity.surfaceVideoHeight + allMargin) {
				videoParams.topMargin = oneToOneActivity.surfaceVideoHeight + allMargin;
			}
			// State 5 limits height to hid minus surfaceVideoHeight minus three margins and
			// recomputes width at the same aspect ratio.
			int layoutHeight = oneToOneActivity.hid - oneToOneActivity.surfaceVideoHeight - allMargin * 3;
			if (zoomHeight > layoutHeight) {
				zoomHeight = oneToOneActivity.hid - oneToOneActivity.surfaceVideoHeight - allMargin * 3;
				zoomWidth = zoomHeight * oneToOneActivity.wid_ratio / oneToOneActivity.hid_ratio;
			}
		}
		setVideoItemSize(videoItem, zoomWidth, zoomHeight);
	}

	/**
	 * The double sizes are cast to int, so fractions are dropped before the params are applied.
	 */
	public static void setVideoItemSize(VideoItem videoItem, double zoomWidth, double zoomHeight) {
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) videoItem.parent.getLayoutParams();
		relativeParams.width = (int) zoomWidth;
		relativeParams.height = (int) zoomHeight;
		videoItem.setParentLayoutParamt(relativeParams);
	}

	/**
	 * Converts received percentages back into margins, the reverse of sendVideoMoveSignalling's
	 * computation. Free width is tk_rel_parent width minus surface width, minus twice the status
	 * bar when isHaiping, minus 3 * allMargin and the video width. Example: 1200 - 300 - 30 - 320
	 * = 550, so percentX 0.5 gives left 275. Layout states other than 0, 1, 5 and 6 place the
	 * video at left 0.
	 */
	public static void doMoveLayoutWithRemote(OneToOneActivity oneToOneActivity, VideoItem videoItem, float percentX, float percentY) {
		if (null != videoItem && null != videoItem.parent) {
			videoItem.videoState = VideoState.Move;
			int videoLeft = 0;
			int videoTop = 0;
			if (oneToOneActivity.mLayoutState == 0) {
				videoLeft = (int) (percentX * (oneToOneActivity.mRootHolder.tk_rel_parent.getWidth() - oneToOneActivity.surfaceVideoWidth - (OneToOneActivity.isHaiping ? ScreenScale.getStatusBarHeight() * 2 : 0) - OneToOneActivity.allMargin
						* 3 - videoItem.parent.getLayoutParams().width));

			} else if (oneToOneActivity.mLayoutState == 1) {
				// State 1 has the surface band on the left, so the offset is shifted right by
				// surfaceVideoWidth + allMargin.
				videoLeft = (int) (percentX * (oneToOneActivity.mRootHolder.tk_rel_parent.getWidth() - oneToOneActivity.surfaceVideoWidth - (OneToOneActivity.isHaiping ? ScreenScale.getStatusBarHeight() * 2 : 0) - OneToOneActivity.allMargin
						* 3 - videoItem.parent.getLayoutParams().width))
						+ oneToOneActivity.surfaceVideoWidth + OneToOneActivity.allMargin;
			} else if (oneToOneActivity.mLayoutState == 5 || oneToOneActivity.mLayoutState == 6) {
				videoLeft = (int) (percentX * (oneToOneActivity.mRootHolder.tk_rel_parent.getWidth() - (OneToOneActivity.isHaiping ? ScreenScale.getStatusBarHeight() * 2 : 0) - OneToOneActivity.allMargin * 3 - videoItem.parent.getLayoutParams().width));
			}
			if (oneToOneActivity.mLayoutState == 0 || oneToOneActivity.mLayoutState == 1) {
				// Top is a fraction of the whiteboard container's free height; states other than
				// 0, 1, 5 and 6 use top 0.
				videoTop = (int) (percentY * (oneToOneActivity.mRootHolder.rel_wb_container.getLayoutParams().height - videoItem.parent.getLayoutParams().height));
			} else if (oneToOneActivity.mLayoutState == 5) {
				// A layout-param height of 0 or less, such as MATCH_PARENT or WRAP_CONTENT, falls
				// back to the measured height. The larger of the video and surface heights is
				// subtracted, and state 5 then adds the top surface band.
				videoTop = (int) (percentY * ((oneToOneActivity.mRootHolder.rel_wb_container.getLayoutParams().height <= 0 ? oneToOneActivity.mRootHolder.rel_wb_container.getMeasuredHeight()
						: oneToOneActivity.mRootHolder.rel_wb_container.getLayoutParams().height)
						- Math.max(videoItem.parent.getLayoutParams().height, oneToOneActivity.surfaceVideoHeight)))
						+ oneToOneActivity.surfaceVideoHeight;
			} else if (oneToOneActivity.mLayoutState == 6) {
				videoTop = (int) (percentY * ((oneToOneActivity.mRootHolder.rel_wb_container.getLayoutParams().height <= 0 ? oneToOneActivity.mRootHolder.rel_wb_container.getMeasuredHeight()
						: oneToOneActivity.mRootHolder.rel_wb_container.getLayoutParams().height)
						- Math.max(videoItem.parent.getLayoutParams().height, oneToOneActivity.surfaceVideoHeight)));
			}

			doMoveLayoutVideo(videoItem, videoLeft, videoTop);
		}
	}

	/**
	 * Places the video by absolute top/left margins: bottom/right margins are zeroed and the video
	 * is anchored to the parent's top-left so the margins count from that corner.
	 */
	public static void doMoveLayoutVideo(VideoItem videoItem, int videoLeft, int videoTop) {
		RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) videoItem.parent.getLayoutParams();
		relativeParams.topMargin = videoTop;
		relativeParams.leftMargin = videoLeft;
		relativeParams.bottomMargin = 0;
		relativeParams.rightMargin = 0;
		relativeParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		relativeParams.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		videoItem.setParentLayoutParamt(relativeParams);
	}

	/**
	 * Turns the current position into fractions of the free space and publishes them. Dividing by
	 * Float.valueOf("1") forces floating-point division. Example: left 275 in state 0 with
	 * lin_menu 1200, surface 300, margin 10 and video 320 gives 275 / 570 ≈ 0.48. With isDrag
	 * false both fractions stay 0.
	 */
	public static void sendVideoMoveSignalling(OneToOneActivity oneToOneActivity, VideoItem videoItem, boolean isDrag) {
		double top = 0;
		double left = 0;
		if (isDrag) {
			if (oneToOneActivity.mLayoutState == 0) {
				left = videoItem.parent.getLeft() / Float.valueOf("1") / (oneToOneActivity.mRootHolder.lin_menu.getWidth() - oneToOneActivity.surfaceVideoWidth - OneToOneActivity.allMargin - videoItem.parent.getWidth());
			} else {
				left = (videoItem.parent.getLeft() - oneToOneActivity.surfaceVideoWidth - OneToOneActivity.allMargin) / Float.valueOf("1")
						/ (oneToOneActivity.mRootHolder.lin_menu.getWidth() - oneToOneActivity.surfaceVideoWidth - OneToOneActivity.allMargin - videoItem.parent.getWidth());
			}

			// Top stays 0 when the video is at the top, or when it is as tall as lin_menu, which
			// would make the denominator zero.
			if (videoItem.parent.getTop() != 0 && oneToOneActivity.mRootHolder.lin_menu.getHeight() != videoItem.parent.getHeight()) {
				top = videoItem.parent.getTop() / Float.valueOf("1") / (oneToOneActivity.mRootHolder.lin_menu.getHeight() - videoItem.parent.getHeight());

			}
			TKLog.i("4.6.6OneToOne", "sendMove top:" + top + " left:" + left + " topValue:" + videoItem.parent.getTop() + " leftValue:" + videoItem.parent.getLeft());
		}

		// Stored on the item even when no message is sent, so later messages about the other video
		// can carry this one's last values.
		videoItem.moveTop = (float) top;
		videoItem.moveLeft = (float) left;
		videoItem.isDrag = isDrag;
		try {
			JSONObject root = new JSONObject();
			JSONObject videoStyle = new JSONObject();
			JSONObject vidoeROle = new JSONObject();
			vidoeROle.put("percentTop", top);// "视频位置的 top"
			vidoeROle.put("percentLeft", left);// "视频位置的 left"
			vidoeROle.put("isDrag", isDrag);// "视频是已确认拖拉" false 表示没 有
			videoStyle.put(videoItem.peerid, vidoeROle);
			// The message holds both videos: the item that moved plus the other item's last stored
			// values (role 0 is the teacher).
			if (videoItem.role == 0) { // teacher
				if (oneToOneActivity.studentVideoItem != null) {
					JSONObject studentRole = new JSONObject();
					studentRole.put("percentTop", oneToOneActivity.studentVideoItem.moveTop);// "视频位置的 top"
					studentRole.put("percentLeft", oneToOneActivity.studentVideoItem.moveLeft);// "视频位置的 left"
					studentRole.put("isDrag", oneToOneActivity.studentVideoItem.isDrag);// "视频是已确认拖拉" false 表示没 有
					videoStyle.put(oneToOneActivity.studentVideoItem.peerid, studentRole);
				}
			} else {
				if (oneToOneActivity.teacherItem != null) {
					JSONObject studentRole = new JSONObject();
					studentRole.put("percentTop", oneToOneActivity.teacherItem.moveTop);// "视频位置的 top"
					studentRole.put("percentLeft", oneToOneActivity.teacherItem.moveLeft);// "视频位置的 left"
					studentRole.put("isDrag", oneToOneActivity.teacherItem.isDrag);// "视频是已确认拖拉" false 表示没 有
					videoStyle.put(oneToOneActivity.teacherItem.peerid, studentRole);
				}

			}
			root.put("otherVideoStyle", videoStyle);

			// Only the teacher publishes; other users only update the stored values above.
			if (TKUserUtil.mySelf_isTeacher()) {
				TKRoomManager.getInstance().pubMsg("videoDraghandle", "videoDraghandle", RoomPubMsgToIdUtil.getInstance().getToExauditor(), root.toString(), true, "ClassBegin", null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Publishes home positions for the teacher and, if present, the student, both using the same
	 * JSON object. It is addressed through getToExsender and has no teacher check.
	 */
	public static void sendVideoMoveReSetSignalling(VideoItem teacherItem, VideoItem studentItem) {
		JSONObject root = new JSONObject();
		JSONObject videoStyle = new JSONObject();
		JSONObject vidoeROle = new JSONObject();
		try {
			vidoeROle.put("percentTop", 0.0);// "视频位置的 top"
			vidoeROle.put("percentLeft", 0.0);// "视频位置的 left"
			vidoeROle.put("isDrag", false);// "视频是已确认拖拉" false 表示没 有
			videoStyle.put(teacherItem.peerid, vidoeROle);
			if (studentItem != null) {
				videoStyle.put(studentItem.peerid, vidoeROle);
			}
			root.put("otherVideoStyle", videoStyle);
			TKRoomManager.getInstance().pubMsg("videoDraghandle", "videoDraghandle", RoomPubMsgToIdUtil.getInstance().getToExsender(), root.toString(), true, "ClassBegin", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Teacher-only: publishes the video's width relative to printWidth under ScaleVideoData, or 1
	 * when isZoom is false. Example: width 480 with printWidth 320 gives 1.5. The value is stored
	 * in moveScale so messages about the other video can repeat it.
	 */
	public static void sendVideoScaleSignalling(OneToOneActivity oneToOneActivity, VideoItem videoItem, boolean isZoom) {
		if (!TKUserUtil.mySelf_isTeacher()) {
			return;
		}

		try {
			JSONObject root = new JSONObject();
			JSONObject videoScale = new JSONObject(); // 视频缩放的比例对象

			// Checked after the teacher check, so a null item sends nothing.
			if (videoItem == null) {
				return;
			}

			JSONObject scale = new JSONObject();

			double gapScale;
			if (isZoom) {
				gapScale = videoItem.parent.getWidth() / Float.valueOf("1") / (oneToOneActivity.printWidth);
			} else {
				gapScale = 1;
			}

			videoItem.moveScale = (float) gapScale;
			scale.put("scale", gapScale);
			videoScale.put(videoItem.peerid, scale);
			root.put("ScaleVideoData", videoScale);

			// The other video's last stored scale is added so the message describes both videos.
			if (videoItem.role == 0) {
				if (oneToOneActivity.studentVideoItem != null) {
					JSONObject studentScale = new JSONObject();
					studentScale.put("scale", oneToOneActivity.studentVideoItem.moveScale);
					videoScale.put(oneToOneActivity.studentVideoItem.peerid, studentScale);
				}
			} else {
				if (oneToOneActivity.teacherItem != null) {
					JSONObject teacherScale = new JSONObject();
					teacherScale.put("scale", oneToOneActivity.teacherItem.moveScale);
					videoScale.put(oneToOneActivity.teacherItem.peerid, teacherScale);
				}

			}

			TKRoomManager.getInstance().pubMsg("VideoChangeSize", "VideoChangeSize", RoomPubMsgToIdUtil.getInstance().getToExauditor(), root.toString(), true, "ClassBegin", null);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zoom is allowed only outside the surface band, on the right in state 0 and on the left
	 * otherwise. In state 0 a right edge exactly at width minus surface width passes this test and
	 * also triggers checkAndDoReset.
	 */
	public static boolean isCanZoom(OneToOneActivity oneToOneActivity, VideoItem videoItem, int videoLayoutWidth) {
		if (oneToOneActivity.mLayoutState == 0) {
			if (videoItem.parent.getRight() <= videoLayoutWidth - oneToOneActivity.surfaceVideoWidth) {
				TKLog.i("4.6.6OneToOne", "");
				return true;
			}
		} else {
			if (videoItem.parent.getLeft() >= oneToOneActivity.surfaceVideoWidth) {
				TKLog.i("4.6.6OneToOne", "");
				return true;
			}
		}
		return false;
	}

	/**
	 * Auditors are treated the same as students in every gesture permission check.
	 */
	public static boolean isStudentMyself() {
		return TKUserUtil.mySelf_isStudent() || TKUserUtil.mySelf_isAuditors();
	}

	/**
	 * Posts a callback on view_choose_selected that enables moving after mills ms unless the
	 * gesture has already ended (mode NONE); for the teacher it also shows the selection frame.
	 * The runnable is returned so the caller can remove it on release or cancel.
	 */
	private static Runnable setCanMovieStatus(final VideoItem videoItem, long mills) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (mode == NONE) {
					return;
				}
				videoItem.canMove = true;
				if (TKUserUtil.mySelf_isTeacher()) {
					videoItem.view_choose_selected.setVisibility(View.VISIBLE);
				}
			}
		};
		videoItem.view_choose_selected.postDelayed(runnable, mills);
		return runnable;
	}

	/**
	 * Clears every rule listed in mRemoveRules from the given params.
	 */
	public static void removeRules(RelativeLayout.LayoutParams params) {
		for (int i = 0; i < mRemoveRules.length; i++) {
			params.removeRule(mRemoveRules[i]);
		}
	}

}
