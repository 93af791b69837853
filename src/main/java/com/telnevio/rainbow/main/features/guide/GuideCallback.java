package com.telnevio.rainbow.main.features.guide;

/**
 * 应用引导页回调
 * <p>该接口是一个简单回调类, 在引导页生命周期中, {@linkplain #onGuideFinish}
 * 方法将在完成应用引导步骤时被调用, 其中点击引导页面的完成按钮是触发该
 * 回调机制的唯一条件.</p>
 *
 */
public interface GuideCallback {

	/**
	 * 引导页完成时调用
	 * <p>当用户点击引导页完成按钮时, 该方法将被调用.</p>
	 */
	void onGuideFinish();
	
}
