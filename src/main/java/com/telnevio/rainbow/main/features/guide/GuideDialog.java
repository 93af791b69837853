package com.telnevio.rainbow.main.features.guide;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telnevio.rainbow.main.R;
import com.telnevio.rainbow.main.module.advert.AdvertPagerAdapter;
import com.telnevio.rainbow.main.module.advert.custom.AdvertViewPager;

import java.util.ArrayList;

/**
 * 应用引导页 Dialog, 或称引导页面
 *
 * <p>该类实现应用引导页基本功能, 其中定义了引导页的内
 * 容、样式等一些必须属性.</p><br/>
 *
 * <p><strong>注意:</strong> 该类是包内私有的, 其中定义的成
 * 员方法和属性不能在包外使用</p>
 *
 */
class GuideDialog extends Dialog {

	private Context context;

	private int[] textIds;
	private int[] imageIds;
	
	private LinearLayout dotContainer;
	private Button enterButton;
	
	private GuideCallback callback;

	/**
	 * 引导页 Dialog 构造方法
	 *
	 * @param context 引导页上下文, 必须是 Activity
	 * @param textIds 包含引导页文本图片 ID 的数组
	 * @param imageIds 包含引导页面图片 ID 的数组
	 *
	 * <p>引导页的文本和图片分别以单独的图片指定, 需要在构造方法中
	 * 传递引导页文本和引导图片信息. 构造时会将 Activity 锁定为竖屏.</p>
	 */
	GuideDialog(Context context, int[] textIds, int[] imageIds) {
		// A fullscreen theme lets the guide cover the whole screen together with the MATCH_PARENT
		// size set in onCreate.
		super(context, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);

		this.textIds = textIds; // 将引导页文本和图片设为成员变量
		this.imageIds = imageIds;
		this.context = context;

		((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) { // 重载 Dialog 的创建生命周期方法
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_dialog); // 设定 Dialog 布局视图

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();

		params.width = ViewGroup.LayoutParams.MATCH_PARENT; // 设定 Dialog 显示窗口的参数: 宽度
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;  // 设定 Dialog 显示窗口的参数: 高度
		window.setAttributes(params);
		
		// The only way out is the enter button's callback or a dismiss from outside, such as
		// GuideManager.dismissGuide.
		setCancelable(false); // 引导页 Dialog 不能随以 Back 键退出

		setupViews(); // 初始化引导页面视图
	}
	
	private void setupViews() {
		// The dots and the button must exist before initPager, because the page listener uses
		// dotContainer and enterButton.
		initDots(); // 初始化页码圆点视图
		initEnterButton(); // 初始化页面完成按钮
		
		initPager(); // 初始化 ViewPager 控件
	}

	/**
	 * 初始化页码圆点视图
	 *
	 * <p><code>dotContainer</code> 是一个线性布局控件, 在该控件中, 添加与页面
	 * 对应的圆点视图. 圆点使用选择器绘制, 表达点其在某个状态下处于被选择(或选中)
	 * 的状态.</p>
	 */
	private void initDots() {
		dotContainer = (LinearLayout) findViewById(R.id.layout_dot); // 初始化控件

		// One shared 10dp × 10dp params object with 6dp side margins. Dot count equals
		// textIds.length, which is also the page count.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(10), dpToPx(10));
		params.setMargins(dpToPx(6), 0, dpToPx(6), 0); // 设定圆点位置

		for (int i = 0; i < textIds.length; i++) { // 循环添加圆点, 一页对应一点
			ImageView dotImage = new ImageView(getContext());
			dotImage.setLayoutParams(params); // 绑定视图样式
			dotImage.setImageResource(R.drawable.guide_dot_bg); // 绑定视图图片, 通过图片选择 drawable 格式化视图样式
			dotImage.setSelected(false);

			if (i == 0) { // 由于初始视图一定指向第一页, 因此设定第一个圆点在被选择状态下
				dotImage.setSelected(true);
			}

			dotContainer.addView(dotImage);
		}
	}

	/**
	 * 初始化 ViewPager
	 *
	 * <p>为每一页创建引导页视图, 并将其设置到自定义的 {@link AdvertViewPager} 中.</p>
	 */
	private void initPager() {
		AdvertViewPager pager = (AdvertViewPager) findViewById(R.id.advert_dialog_viewpager); // 初始化控件

		ArrayList<View> views = new ArrayList<>(); // 初始化视图集合, 用来初始化 PagerAdapter
		// imageIds is indexed by textIds positions, so it needs at least as many entries as
		// textIds.
		for (int i = 0; i < textIds.length; i++) {
			int textId = textIds[i]; // 获取页面文本图片和背景图片
			int imageId = imageIds[i];

			GuideType type = GuideType.OTHER;
			if (i == 0) {
				type = GuideType.FIRST;
			}

			GuidePageView view = new GuidePageView(context, type); // 初始化一个引导页视图
			view.setGuideText(textId); // 设定本页的文本图片和背景图片
			view.setGuideImage(imageId);
			views.add(view); // 将新页面添加到视图集合中
		}

		// With the limit set to the page count, every page stays loaded and none is rebuilt while
		// swiping.
		pager.setOffscreenPageLimit(textIds.length); // 设定 ViewPager 的加载限制

		pager.setScrollDurationFactor(2); // 修改 Page 滚动时长系数
		pager.setAdapter(new AdvertPagerAdapter(views)); // 为 ViewPager 设定视图适配器
		
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() { // 定义 ViewPager 的页面状态监听器
			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			
			@Override
			public void onPageSelected(int position) { // 当页面被选择时, 调用此方法
				for (int i = 0; i < dotContainer.getChildCount(); i++) { // 遍历圆点视图, 为正确的点设定选择状态
					View dotImage = dotContainer.getChildAt(i);

					if (i == position) {
						dotImage.setSelected(true);
					} else {
						dotImage.setSelected(false);
					}

					// This depends only on position, so repeating it for each dot gives the same
					// result. The button follows the latest selected page.
					if (position == dotContainer.getChildCount() - 1) { // 当滚动至最后一页, 显示出完成按钮
						showEnterButton();
					} else {
						hideEnterButton();
					}
				}
			}
		});
	}

	/**
	 * 初始化页面完成按钮
	 *
	 * <p>完成按钮初始为隐藏状态, 只有当用户滚动到最后一页时才会显示.</p>
	 */
	private void initEnterButton() {
		enterButton = (Button)findViewById(R.id.button_enter); // 初始化完成按钮
		enterButton.setOnClickListener(new View.OnClickListener() { // 绑定按钮点击事件

			@Override
			public void onClick(View v) { // 在点击事件中调用回调方法
				// With no callback set, a click does nothing; the dialog never dismisses itself.
				if (callback != null) {
					callback.onGuideFinish();
				}
			}
		});
		// INVISIBLE keeps the button's space in the layout, so showing it later does not shift the
		// page.
		enterButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 显示页面完成按钮
	 *
	 * <p>当且仅当用户滚动到最后一页时, 该方法将被调用.</p>
	 */
	private void showEnterButton() {
		enterButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏页面完成按钮
	 */
	private void hideEnterButton() {
		enterButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * 设定回调方法
	 *
	 * @param callback
	 *        引导页回调
	 *
	 * 在用户完成引导步骤, 调用回调的相应方法
	 */
	void setCallback(GuideCallback callback) {
		this.callback = callback;
	}

	/**
	 * dp 转 px
	 *
	 * @param value
	 *        预转换的 dp
	 *
	 * @return 相应的 px
	 */
	private int dpToPx(int value) {
		// The cast truncates. For example, 6dp at density 1.75 gives 10.5, which becomes 10px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
	}
	
}
