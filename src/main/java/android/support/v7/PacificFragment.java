/*
 * Hosts a lazily loaded page whose work is done by a presenter, which is started on the first
 * lazyLoad only. Lifecycle callbacks, activity and permission results, toolbar back and home
 * clicks, and the back press are all forwarded to it. Each lazyLoad also installs the delegate's
 * toolbar as the support action bar with its title hidden.
 */
package android.support.v7;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.telnevio.rainbow.main.ui.LazyFragment;
import com.telnevio.spider.SpiderManager;

/**
 * <br> Description: 工具栏分类
 */
public class PacificFragment extends LazyFragment<PacificView> {

    /**
     * Set after the first lazyLoad, so presenter.start runs only once per fragment instance even
     * if lazyLoad is called again.
     */
    private boolean initialized;

    private PacificPresenter presenter;

    public static PacificFragment newInstance() {
        return new PacificFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate from viewDelegate, so viewDelegate must already exist here. The activity
        // is attached later, in onViewCreated.
        presenter = new PacificPresenterImpl(viewDelegate);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attach(getActivity());
    }

    /**
     * 在此进行Fragment的初始化操作
     */
    @Override
    public void lazyLoad() {

        //设置Toolbar属性
        setupToolbar();

        //更新数据
        if (!initialized) {

            // The toolbar above is set up on every call; only start is guarded.
            presenter.start();

            //设为已完成初始化
            initialized = true;
        }

    }

    @Override
    protected void bindEventListener() {
        viewDelegate.setLeftButtons(false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's String tag chooses the action, and tags other than the two cases
                // below are ignored.
                String tag = (String) v.getTag();
                switch (tag) {
                    case "tag_tools_bar_back":
                        presenter.onBackClicked();
                        break;
                    case "tag_tools_bar_home":
                        presenter.onHomeClicked();
                        break;
                }
            }
        });
    }

    private void setupToolbar() {
        Toolbar toolbar = viewDelegate.getToolbar();
        // When a toolbar exists it becomes the support action bar. The casts require the host
        // activity to be an AppCompatActivity.
        if (toolbar != null) {
            ((android.support.v7.app.AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

            android.support.v7.app.ActionBar supportActionBar = ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
            if (supportActionBar != null) {
                // Only the title is hidden; the toolbar stays in place as the action bar.
                supportActionBar.setDisplayShowTitleEnabled(false);
            }
        }
    }

    @Override
    protected Class<PacificView> getDelegateClass() {
        return PacificView.class;
    }


    /**
     * 回调请求
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter sees the result before the base fragment does.
        presenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A page start is reported only when the fragment becomes visible, under the page's name in
        // the alias map (SpiderMap$$main).
        if (isVisibleToUser) {
            //提交页面
            SpiderManager.onPageStart("PacificFragment");
        }
    }


    /**
     * 拦截返回
     */
    public boolean onBackPressed() {
        // Returns whatever the presenter's onBackClicked returns, the same call the toolbar back
        // button makes.
        return presenter.onBackClicked();
    }

    @Override
    public void onDestroy() {
        // The presenter is notified before the base call, as in onPause and onResume.
        presenter.onDestroyed();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        presenter.onPaused();
        super.onPause();
    }

    @Override
    public void onResume() {
        presenter.onResumed();
        super.onResume();
    }


    /**
     * 动态权限处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go only to the presenter; the base implementation is not called.
        presenter.onPermissionsResult(requestCode, permissions, grantResults);
    }


}
