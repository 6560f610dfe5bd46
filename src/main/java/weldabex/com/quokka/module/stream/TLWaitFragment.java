/*
 * Drives the screen shown before a live stream starts. The host types a title, toggles location
 * and fans-only privacy, picks one share channel and sees a cover image, while callers report
 * setup progress through setPrepareState. The fragment talks back only through the WaitCallback
 * given to setCallback, and a tap on the start button acts only while the last reported state is
 * 15. Setup progress and failures are also written into a start-live statistics entity, which is
 * reported once, on the first failure or ready state. Short tips above a tapped icon appear in a
 * popup window that closes itself after two seconds.
 */
package weldabex.com.quokka.module.stream;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldabex.common.util.PixelsUtils;
import com.weldabex.common.util.TLLogger;
import com.weldabex.common.util.TLWindowUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import weldabex.com.quokka.R;
import weldabex.com.quokka.common.T;
import weldabex.com.quokka.common.TLCommonVariables;
import weldabex.com.quokka.common.TLParentFragment;
import weldabex.com.quokka.common.model.TLUserBase;
import weldabex.com.quokka.common.util.TLImageShowUtil;
import weldabex.com.quokka.common.util.network.http.TLQuokkaHttpRequestManager;
import weldabex.com.quokka.common.util.network.http.TLUrlManager;
import weldabex.com.quokka.common.util.network.http.VolleyRequestCallback;
import weldabex.com.quokka.common.util.user.TLUserManager;
import weldabex.com.quokka.module.statistic.TLStartLiveEntity;
import weldabex.com.quokka.module.statistic.TLStatisticEnum;
import weldabex.com.quokka.module.stream.widget.TLParentWindow;

public class TLWaitFragment extends TLParentFragment {

	public static final int SHARE_TYPE_NONE = 0;
	public static final int SHARE_TYPE_WEIXIN = 1;
	public static final int SHARE_TYPE_MOMENTS = 2;
	public static final int SHARE_TYPE_QQ = 3;
	public static final int SHARE_TYPE_QZONE = 4;
	public static final int SHARE_TYPE_WEIBO = 5;
	private static final String TAG = "TLWaitFragment";
	
	
	Activity activity = null;
	private TLStartLiveEntity startLiveEntity;
	
	private View rootView = null;
	private TextView startVideoButton = null;
	EditText introduceEdit = null;
	ImageView locationIcon = null;
	ImageView privacyIcon = null;
	ImageView wechatIcon = null;
	ImageView circleIcon = null;
	ImageView  qqIcon = null;
	ImageView qzoneIcon = null;
	ImageView weiboIcon = null;
	private ImageView coverImage = null;
	private TextView coverHitText = null;
	
	WaitCallback callback = null;
	boolean cameraEnabled = true;
	boolean locationEnabled = true;
	boolean privacyLocked = false;
	/**
	 * Selected share channel, one of the SHARE_TYPE constants; NONE means no channel, as set when
	 * privacy is locked.
	 */
	int shareType = SHARE_TYPE_NONE;

    /**
     * Size of the last measured tip, filled in by the tip's layout listener and used by
     * showPopupAt to place the popup.
     */
    int popupWidth;
    int popupHeight;
    TLParentWindow popupWindow = null;
    /**
     * Runs the delayed tip dismissals; onDestroyView clears whatever is still pending.
     */
    Handler handler = new Handler();
    String liveTitle;
    
    private TextView beautyButton;
    
    /**
     * Last state passed to setPrepareState; it stays -1 until the first call.
     */
    int prepareState = -1;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	rootView = inflater.inflate(R.layout.waiting_layout, container, false);
    	return rootView;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// activity is cached here, so every method that uses it depends on onActivityCreated
		// having run.
		activity = getActivity();
		initViews();
	}
    
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("TLWaitFragment");
    	activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    	TLUserBase user = TLUserManager.getUserInfo();
        // The user's own avatar is shown as the cover first; loadCover may replace it once its
        // request returns.
        String picUrl = TLUrlManager.getAvatarUrl(user.numPid(), user.identifier, user.customFace, true);
        TLImageShowUtil.showImage(picUrl, coverImage);
        
        loadCover();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("TLWaitFragment");
    }
    
    @Override
    public void onDestroyView() {
    	// Drops the pending auto-dismiss of the tip so it does not run after the view is gone, and
    	// dismisses a tip still showing.
    	handler.removeCallbacksAndMessages(null);
    	if (popupWindow != null) {
    		popupWindow.dismiss();
    	}
    	super.onDestroyView();
    	TLLogger.log(TAG, "onDestroyView ");
        if (beautyDialog != null && beautyDialog.isShowing()) {
        	beautyDialog.dismiss();
        }
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
    	// Dropping the callback here is why every callback use in this class checks for null.
    	callback = null;
    	TLLogger.log(TAG, "onDetach ");
    }
    
    private void initViews() {

    	// A fresh statistics entity is made each time the views are built; setPrepareState fills
    	// it in and reports it.
    	startLiveEntity = new TLStartLiveEntity(TLStatisticEnum.Action.START_LIVE.getCode());
		
    	ImageView closeIcon = rootView.findViewById(R.id.iv_close);
    	introduceEdit = rootView.findViewById(R.id.edt_introduce);
    	startVideoButton = rootView.findViewById(R.id.tv_start_video);
    	locationIcon = rootView.findViewById(R.id.iv_location);
    	privacyIcon = rootView.findViewById(R.id.iv_privacy);
    	wechatIcon = rootView.findViewById(R.id.iv_wechat);
    	circleIcon = rootView.findViewById(R.id.iv_circle);
    	qqIcon = rootView.findViewById(R.id.iv_qq);
    	qzoneIcon = rootView.findViewById(R.id.iv_qzone);
    	weiboIcon = rootView.findViewById(R.id.iv_weibo);
    	coverImage = rootView.findViewById(R.id.iv_cover);
    	coverHitText = rootView.findViewById(R.id.tv_cover_hit);
    	beautyButton = rootView.findViewById(R.id.tv_beauty);
    	
    	coverImage.setOnClickListener(clickListener);
    	
    	// The button stays disabled until setPrepareState reaches 14 or 15.
    	startVideoButton.setEnabled(false);
    	
    	closeIcon.setOnClickListener(clickListener);
		startVideoButton.setOnClickListener(clickListener);
		locationIcon.setOnClickListener(clickListener);
		privacyIcon.setOnClickListener(clickListener);
		wechatIcon.setOnClickListener(clickListener);
		circleIcon.setOnClickListener(clickListener);
		qqIcon.setOnClickListener(clickListener);
		qzoneIcon.setOnClickListener(clickListener);
		weiboIcon.setOnClickListener(clickListener);
		beautyButton.setOnClickListener(clickListener);
		
		introduceEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (callback != null) {
					callback.onTitleChanged(v.getText().toString());
				}
				// Returning false leaves the action to the editor's default handling; the title is
				// sent again when the stream starts.
				return false;
			}
		});
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		// A stored title is used only once: it is cleared right after it is read.
		String title = TLCommonVariables.getInstance().getString("key_roomtitle", null);
		if (title != null) {
			TLCommonVariables.getInstance().putString("key_roomtitle", null);
			introduceEdit.setText(title);
		}

		// Falls back to moments both when no type is stored and when NONE is stored.
		shareType = TLCommonVariables.getInstance().getInt("wait_share_type", SHARE_TYPE_MOMENTS);
		if (shareType == SHARE_TYPE_NONE) {
			shareType = SHARE_TYPE_MOMENTS;
		}

		if (locationEnabled) {
			locationIcon.setImageResource(R.drawable.location_s_wait);
		} else {
			locationIcon.setImageResource(R.drawable.location_n_wait);
		}
		// When locked, resetShareSelection sets shareType to NONE, so the call below then leaves
		// every share icon unselected.
		if (privacyLocked) {
			privacyIcon.setImageResource(R.drawable.lock_s_wait);
			resetShareSelection();
		} else {
			privacyIcon.setImageResource(R.drawable.unlock_n_wait);
		}
		selectShareType(shareType);
    }
    
    TLBeautyDialog beautyDialog = null;
    /**
     * One listener serves every tappable view and dispatches by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.iv_close:
				activity.onBackPressed();
				break;
			case R.id.tv_start_video:
				// Taps in any other state are ignored, even when the button is enabled, as it is
				// after state 14. The title and share choice are pushed before onLiveStart so the
				// receiver has them when the stream starts.
				if (prepareState == 15) {
					if (callback != null) {
						callback.onTitleChanged(introduceEdit.getText().toString());
						callback.onShareChanged(shareChoose(), shareType);
						callback.onLiveStart();
					}
				}
				break;
			case R.id.iv_location:
				locationEnabled = !locationEnabled;
				if (locationEnabled) {
					locationIcon.setImageResource(R.drawable.location_s_wait);
				} else {
					locationIcon.setImageResource(R.drawable.location_n_wait);
				}
				// The tip reflects the new value, because the flag is flipped before showTip.
				showTip(v, locationEnabled ? "已开启定位" : "已关闭定位");
				if (callback != null) {
					callback.onLocationClicked();
				}
				break;
			case R.id.iv_privacy:
				privacyLocked = !privacyLocked;
				if (privacyLocked) {
					privacyIcon.setImageResource(R.drawable.lock_s_wait);
				} else {
					privacyIcon.setImageResource(R.drawable.unlock_n_wait);
				}
				if (callback != null) {
					// The location and camera flags are passed here, not the lock flag.
					callback.onPrivacyChanged(locationEnabled, cameraEnabled);
				}
				
				showTip(v, privacyLocked ? "仅限粉丝看" : "公开");
				
				// Locking clears the share choice to NONE. Unlocking re-enables the share icons
				// and redraws the location icon, but shareType stays NONE until a channel is
				// tapped.
				if (privacyLocked) {
					resetShareSelection();
				} else {
					enableShareIcons();
					if (locationEnabled) {
						locationIcon.setImageResource(R.drawable.location_s_wait);
					} else {
						locationIcon.setImageResource(R.drawable.location_n_wait);
					}
				}
				
				break;
			case R.id.iv_wechat:
				// Each channel tap stores the type and redraws the icons, so exactly one of them
				// shows as selected.
				shareType = SHARE_TYPE_WEIXIN;
				selectShareType(SHARE_TYPE_WEIXIN);
				break;
			case R.id.iv_circle:
				shareType = SHARE_TYPE_MOMENTS;
				selectShareType(SHARE_TYPE_MOMENTS);
				break;			
			case R.id.iv_qq:
				shareType = SHARE_TYPE_QQ;
				selectShareType(SHARE_TYPE_QQ);
				break;		
			case R.id.iv_qzone:
				shareType = SHARE_TYPE_QZONE;
				selectShareType(SHARE_TYPE_QZONE);
				break;				
			case R.id.iv_weibo:
				shareType = SHARE_TYPE_WEIBO;
				selectShareType(SHARE_TYPE_WEIBO);
				break;
				
			case R.id.tv_beauty:
				showBeautyDialog(v);
				break;
			default:
				break;
			}
		}

		// 当前选中的分享渠道名
		String shareChoose() {
		  	// Maps shareType to the name sent with onShareChanged. The default branch covers weibo
		  	// and any value outside the constants; for example, 7 gives "weibo".
		  	String shareChoose = "weixin";
	        switch (shareType) {
			case SHARE_TYPE_NONE:
				shareChoose = "-";
				break;
			case SHARE_TYPE_WEIXIN:
				shareChoose = "weixin";
				break;
			case SHARE_TYPE_MOMENTS:
				shareChoose = "moments";
				break;
			case SHARE_TYPE_QQ:
				shareChoose = "qq";
				break;
			case SHARE_TYPE_QZONE:
				shareChoose = "qzone";
				break;
			default:
				shareChoose = "weibo";
				break;
	        }
	        return shareChoose;
	    }
	};

	private void showBeautyDialog(View v) {
		// The dialog is built once on first use and reused, with its cancel listener forwarding to
		// the callback.
		if (beautyDialog == null) {
			beautyDialog = new TLBeautyDialog(activity);
			beautyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (callback != null) {
						callback.onBeautyDialogCancel();
					}
				}

			});
		}
		// A tap while the dialog is already showing does nothing. Otherwise the callback's
		// onBeautyDialogCancel runs before the dialog opens.
		if (!beautyDialog.isShowing()) {
			if (callback != null) {
				callback.onBeautyDialogCancel();
			}
			beautyDialog.show();
		}
	}
	
	/**
	 * Needs the views from onActivityCreated, since it writes to startVideoButton and reads
	 * activity. The in-progress states 0, 3, 4, 5 and 12 disable the button and record status 2
	 * with steps 1 to 5. The failure states 1, 9, 10, 11 and 14 record status 1 with those same
	 * steps and report the entity. State 15 restyles and enables the button, records status 0 and
	 * step 0, and reports. Any other state only updates prepareState.
	 */
	public void setPrepareState(int state) {
		TLLogger.log(TAG, "setmTvPrepare : " + state);
		prepareState = state;
		switch (state) {
		case 0:
			startVideoButton.setTextColor(getResources().getColor(
					R.color.wait_init_connect));
			startVideoButton.setText(activity
					.getString(R.string.waiting_prepare_device));
			startVideoButton.setBackgroundResource(R.drawable.wait_disable_bg);
			startVideoButton.setEnabled(false);
			updateEntityStatus(2, 1);
			break;
		case 3:
			startVideoButton.setTextColor(getResources().getColor(
					R.color.wait_init_connect));
			startVideoButton.setText(activity
					.getString(R.string.waiting_prepare_init_live));
			startVideoButton.setBackgroundResource(R.drawable.wait_disable_bg);
			startVideoButton.setEnabled(false);
			updateEntityStatus(2, 2);
			break;
		case 4:
			startVideoButton.setTextColor(getResources().getColor(
					R.color.wait_init_connect));
			startVideoButton.setText(activity
					.getString(R.string.waiting_prepare_login_room));
			startVideoButton.setBackgroundResource(R.drawable.wait_disable_bg);
			startVideoButton.setEnabled(false);
			updateEntityStatus(2, 3);
			break;
		case 5:
			startVideoButton.setTextColor(getResources().getColor(
					R.color.wait_init_connect));
			startVideoButton.setText(activity
					.getString(R.string.waiting_prepare_vid));
			startVideoButton.setBackgroundResource(R.drawable.wait_disable_bg);
			startVideoButton.setEnabled(false);
			updateEntityStatus(2, 4);
			break;
		case 1:
			startVideoButton.setTextColor(getResources().getColor(
					R.color.wait_init_connect));
			startVideoButton
					.setText(activity
							.getString(R.string.waiting_prepare_device_fail));
			startVideoButton.setBackgroundResource(R.drawable.wait_disable_bg);
			startVideoButton.setEnabled(false);
			updateEntityStatus(1, 1);
			releaseLiveEntity();
			break;
		case 9:
			startVideoButton.setTextColor(getResources().getColor(
					R.color.wait_init_connect));
			startVideoButton
					.setText(activity
							.getString(R.string.waiting_prepare_init_live_fail));
			startVideoButton.setBackgroundResource(R.drawable.wait_disable_bg);
			startVideoButton.setEnabled(false);
			updateEntityStatus(1, 2);
			releaseLiveEntity();
			break;
		case 10:
			startVideoButton.setTextColor(getResources().getColor(
					R.color.wait_init_connect));
			startVideoButton.setText(activity
					.getString(R.string.waiting_prepare_login_room_fail));
			startVideoButton.setBackgroundResource(R.drawable.wait_disable_bg);
			startVideoButton.setEnabled(false);
			updateEntityStatus(1, 3);
			releaseLiveEntity();
			break;
		case 11:
			startVideoButton.setTextColor(getResources().getColor(
					R.color.wait_init_connect));
			startVideoButton.setText(activity
					.getString(R.string.waiting_prepare_vid_fail));
			startVideoButton.setBackgroundResource(R.drawable.wait_disable_bg);
			startVideoButton.setEnabled(false);
			updateEntityStatus(1, 4);
			releaseLiveEntity();
			break;
		case 12:
			startVideoButton.setTextColor(getResources().getColor(
					R.color.wait_init_connect));
			startVideoButton.setText(activity
					.getString(R.string.waiting_prepare_load_live));
			startVideoButton.setBackgroundResource(R.drawable.wait_disable_bg);
			startVideoButton.setEnabled(false);
			updateEntityStatus(2, 5);
			break;
		case 14:
			startVideoButton.setTextColor(getResources().getColor(
					R.color.wait_init_connect));
			startVideoButton
					.setText(activity
							.getString(R.string.waiting_prepare_load_live_fail));
			startVideoButton.setBackgroundResource(R.drawable.wait_disable_bg);
			// The button is enabled here, yet a tap still does nothing, because the click handler
			// requires prepareState 15.
			startVideoButton.setEnabled(true);
			updateEntityStatus(1, 5);
			releaseLiveEntity();
			break;
		case 15:
			startVideoButton.setTextColor(getResources().getColor(
					R.color.white));
			startVideoButton.setText(activity
					.getString(R.string.waiting_start_video));
			startVideoButton.setBackgroundResource(R.drawable.wait_start_live);
			startVideoButton.setEnabled(true);
			updateEntityStatus(0, 0);
			releaseLiveEntity();
			break;
		default:
			break;

		}
	}

	public void setCallback(WaitCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Builds a new popup for each tip and shows it at once, sized from the previous tip, which is
	 * 0 by 0 for the first one. When the new tip has been laid out, its listener removes itself,
	 * records the real size and places the popup again.
	 */
	private void showTip(final View anchorView, String tip) {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.popupwindow_layout,null, true);
        final TextView tipText = layout.findViewById(R.id.tv_tip);
        final ImageView arrowIcon = layout.findViewById(R.id.iv_arrow);
        
        tipText.setText(tip);
        
		ViewTreeObserver vto = tipText.getViewTreeObserver();
        vto.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
			@SuppressLint("NewApi")
			@Override
            public void onGlobalLayout() {

            	// Before Jelly Bean only the older removal method exists; removing the listener
            	// makes it run once per tip.
            	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            		tipText.getViewTreeObserver().removeGlobalOnLayoutListener(this);  
		        } else {
		        	tipText.getViewTreeObserver().removeOnGlobalLayoutListener(this);  
		        }
            	
            	popupWidth = tipText.getWidth();
            	popupHeight = tipText.getHeight();
            	
            	showPopupAt(anchorView, tipText, arrowIcon);
            }
        });
        
        
        // A tip still showing goes before the new one takes the field.
        if (popupWindow != null) {
        	popupWindow.dismiss();
        }
        popupWindow = new TLParentWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popupwindowanim);
        
        showPopupAt(anchorView, tipText, arrowIcon);
	}

	/**
	 * Centers the popup horizontally over the anchor and places it 5px above it. Example: an
	 * anchor at x 100 with width 60 and a popup 200 wide gives x = 100 + (60 - 200) / 2 = 30. An
	 * anchor top of 900 with a popup height of 40 gives y = 900 - 40 - 5 = 855.
	 */
	private void showPopupAt(View anchorView, View tipText, View arrowIcon) {
		final int[] xy = new int[2]; // 存放X坐标，Y坐标
		anchorView.getLocationOnScreen(xy);
		
		// Dismissing first lets the second call from the layout listener re-place a popup that is
		// already showing.
		popupWindow.dismiss();
		boolean special = adjustArrow(anchorView, tipText, arrowIcon);			
		int x = xy[0] + (anchorView.getWidth() - popupWidth) / 2;
		// 防止它超出屏幕
		if (special) {
			// When the popup would cross the right edge, it is moved a further 18dp left, matching
			// the margin that adjustArrow tests against.
			x = xy[0] + (anchorView.getWidth() - popupWidth) / 2 - PixelsUtils.dpToPx(activity, 18);
		}
		int y = xy[1] - popupHeight - 5;
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x, y);
		// Each show posts its own dismissal after 2000 ms; onDestroyView drops any that are still
		// pending.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		}, 2000);
	}

	/**
	 * Checks whether a centered popup would reach the screen's right edge minus an 18dp margin. If
	 * it would, the arrow gets an explicit left margin so it still points near the anchor's
	 * center, and true tells the caller to shift the popup left. Otherwise the arrow is centered.
	 * Example with 18dp as 54px, a 720px screen, an anchor at x 600 with width 60, and 200 for
	 * both tip widths: 200 + 600 + (60 - 200) / 2 = 730, which is ≥ 666, so the edge case is
	 * taken.
	 */
	private boolean adjustArrow(View anchorView, View tipText, View arrowIcon) {
		int ivHeight = PixelsUtils.dpToPx(activity, 10);
		int padding = PixelsUtils.dpToPx(activity, 18);
		int popupWidth = tipText.getWidth(); // 取气泡宽度数值
		int screenWidth = TLWindowUtil.getScreenWidth(activity); // 取屏幕宽度数值
		final int[] xy = new int[2]; // 存放X坐标，Y坐标
        anchorView.getLocationOnScreen(xy);
        final int[] xyTip = new int[2]; // 存放X坐标，Y坐标
        tipText.getLocationOnScreen(xyTip);
        int arrowLeft = 0; // 箭头的左边距
        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrowIcon.getLayoutParams();
        // Clears the centering left over from an earlier layout before choosing between centering
        // and a fixed left margin.
        arrowParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
        boolean special = false;
        if(popupWidth + xy[0] + (anchorView.getWidth()  - this.popupWidth)/2 >= screenWidth - padding) {
        	T.show(activity, "BOUND");
        	arrowLeft = tipText.getWidth() - (screenWidth - xy[0]) + anchorView.getWidth() / 2 - ivHeight / 2 + 2*padding;
        	arrowParams.leftMargin = arrowLeft;
        	special = true;
        } else {
        	arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        arrowIcon.setLayoutParams(arrowParams);
        return special;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ShareUtils.getInstance().onActivityResult(activity, requestCode, resultCode, data);
		//从分享页返回
		
	}
	
	interface WaitCallback {
		void onTitleChanged(String title);
		
		/**
		 * 分享提交
		 */
		void onShareChanged(String result, int type);
		
		/**
		 * 私有设置
		 * @param locationEnabled
		 * @param cameraEnabled
		 */
		void onPrivacyChanged(boolean locationEnabled, boolean cameraEnabled);
		
		/**
		 * 立即直播时
		 */
		void onLiveStart();
		
		/**
		 * 分享点击时
		 */
		void onShareClicked();
		
		/**
		 * 位置点击时
		 */
		void onLocationClicked();
		
		/**
		 * Called when the beauty dialog is cancelled and also each time showBeautyDialog opens it.
		 */
		void onBeautyDialogCancel();
	}
	
	/**
	 * Only records the values and sends nothing. After releaseLiveEntity the entity is null, so
	 * later updates are dropped.
	 */
	private void updateEntityStatus(int status, int step) {
		if (startLiveEntity != null) {
			startLiveEntity.step = step;
			startLiveEntity.status = status;
		}
	}
	
	/**
	 * Reports at most once: nulling the entity turns every later release and update into a no-op.
	 */
	public void releaseLiveEntity() {
		if (startLiveEntity != null) {
			startLiveEntity.report();
			startLiveEntity = null;
		}
	}
	
	/**
	 * Unlike selectShareType, this also sets shareType to NONE. The icons keep their enabled
	 * state.
	 */
	final void resetShareSelection() {
        shareType = SHARE_TYPE_NONE;
		wechatIcon.setImageResource(R.drawable.weixin_n_wait);
		circleIcon.setImageResource(R.drawable.pengyouquan_n_wait);
		qqIcon.setImageResource(R.drawable.qq_n_wait);
		qzoneIcon.setImageResource(R.drawable.qzone_n_wait);
		weiboIcon.setImageResource(R.drawable.weibo_n_wait);
    }

    final void enableShareIcons() {
    	wechatIcon.setEnabled(true);
    	circleIcon.setEnabled(true);
    	qqIcon.setEnabled(true);
    	qzoneIcon.setEnabled(true);
    	weiboIcon.setEnabled(true);
    }
    
    /**
     * Runs on every resume. A JSON result replaces the cover with the returned picture and stores
     * the hit URL as the cover's tag, even when it is empty. The hint text is only set when a hit
     * URL is present. Failures and exceptions are ignored, which leaves the avatar as the cover.
     */
    private void loadCover() {
        TLQuokkaHttpRequestManager requestManager = new TLQuokkaHttpRequestManager();
        requestManager.requestCover(
        		new VolleyRequestCallback(){
        			@Override
        			public void onResult(Object object, String requestID) {
        				if (object instanceof JSONObject) {
        					JSONObject result = (JSONObject) object;
        					String pictureURL = result.optString("pic");
        					String hitURL = result.optString("hit");
        					if (!TextUtils.isEmpty(hitURL)) {
        						showCoverHit(result.optString("color"), result.optString("param"));
        					}
        					coverImage.setTag(hitURL);
        					TLImageShowUtil.showImage(pictureURL, coverImage);
        				}
        			};
        			
        			@Override
        			public void onException(Exception exception, String requestID) {
        			};
        			@Override
        			public void onFail(int code, String message, String requestID) {
        			};
        });
    }
    
    /**
     * Formats param into the cover hint string and colors its first occurrence with the given
     * color. Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
     */
    private void showCoverHit(String color, String param) {
    	String text = String.format(getString(R.string.wait_cover_hit), param);
    	ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(color));
    	SpannableStringBuilder ssb = new SpannableStringBuilder(text);
    	int start = text.indexOf(param);
    	ssb.setSpan(span, start, start + param.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	coverHitText.setText(ssb);
	}

	/**
	 * Resets all five icons to unselected, then marks the one for the given type; NONE or an
	 * unknown value leaves them all unselected. The parameter hides the field, which this method
	 * does not change.
	 */
	final void selectShareType(int shareType) {
		wechatIcon.setImageResource(R.drawable.weixin_n_wait);
		circleIcon.setImageResource(R.drawable.pengyouquan_n_wait);
		qqIcon.setImageResource(R.drawable.qq_n_wait);
		qzoneIcon.setImageResource(R.drawable.qzone_n_wait);
		weiboIcon.setImageResource(R.drawable.weibo_n_wait);
		switch (shareType) {
		case SHARE_TYPE_WEIXIN:
			wechatIcon.setImageResource(R.drawable.weixin_s_wait);
			break;
		
		case SHARE_TYPE_MOMENTS:
			circleIcon.setImageResource(R.drawable.pengyouquan_s_wait);
			break;
		
		case SHARE_TYPE_QQ:
			qqIcon.setImageResource(R.drawable.qq_s_wait);
			break;
		
		case SHARE_TYPE_QZONE:
			qzoneIcon.setImageResource(R.drawable.qzone_s_wait);
			break;
		
		case SHARE_TYPE_WEIBO:
			weiboIcon.setImageResource(R.drawable.weibo_s_wait);
			break;
		
		default:
			break;
		}
	}
}
