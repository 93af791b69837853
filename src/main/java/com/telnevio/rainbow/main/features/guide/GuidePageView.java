package com.telnevio.rainbow.main.features.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telnevio.rainbow.main.R;

/**
 * 引导页视图
 *
 */
@SuppressLint("ViewConstructor")
public class GuidePageView extends RelativeLayout {

	private ImageView image;
	private ImageView textImage;

	/**
	 * 引导页视图构造器
	 *
	 * @param context
	 *        构造引导页视图的上下文, 在实例化一个视图对象时是必须的
	 * @param guideType
	 *        引导页类型
	 *
	 * 需要指定构造参数:
	 *
	 * <ul>
	 *     <li>上下文: 用于加载该引导页视图的布局</li>
	 *     <li>引导类型: 主要用于标识目标视图对象是否是第一个引
	 *     导页面</li>
	 * </ul>
	 */
	public GuidePageView(Context context, GuideType guideType) {
		// Only this two-argument constructor exists, so this view cannot be inflated from XML;
		// hence the lint suppression.
		super(context);

		LayoutInflater inflater = LayoutInflater.from(context); // 获取布局加载器
		inflater.inflate(guideType == GuideType.FIRST ? R.layout.guide_first_layout : R.layout.guide_other_layout, this); // 根据传入的引导页类型加载相应的布局

		// The FIRST layout has no text image. textImage stays null there, so setGuideText is a
		// no-op on the first page.
		if (guideType != GuideType.FIRST) { // 只有非第一个引导页才获取文本图片控件
			textImage = (ImageView)findViewById(R.id.image_view_guide_text); // 获取 ImageView 控件
		}

		// Both layouts must contain image_view_guide_image, or setGuideImage fails on a null
		// image.
		image = (ImageView)findViewById(R.id.image_view_guide_image); // 获取 ImageView 控件
	}

	/**
	 * 设定页面文本图片
	 *
	 * @param resId
	 *        文本图片资源标识
	 *
	 * 在指定的资源变化之后, {@link #textImage} 视图组件将会以新的样式呈现
	 */
	public void setGuideText(int resId) {
		if (textImage != null) {
			textImage.setImageResource(resId);
		}
	}

	/**
	 * 设定页面背景图片
	 *
	 * @param resId
	 *        背景图片资源标识
	 *
	 * 在指定的资源变化之后, {@link #image} 视图组件将会以新的样式呈现
	 */
	public void setGuideImage(int resId) {
		image.setImageResource(resId);
	}
	
}
