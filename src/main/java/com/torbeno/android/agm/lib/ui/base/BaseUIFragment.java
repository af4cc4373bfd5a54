/*
 * Fragment counterpart of the shared-frame pattern. A subclass supplies the outer frame through
 * setSuperContentView. initBaseViews then finds the content container, progress, empty and retry
 * views inside that frame and returns the frame, after which setContentView adds the subclass
 * layout into the container. setLoading, setEmpty and setRetry switch which of the four is
 * visible, and retry clicks go to an OnRetryListener. addFragment swaps fragments through the host
 * activity's manager, and a reusable waiting dialog overlays the screen.
 */
package com.torbeno.android.agm.lib.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbeno.android.agm.lib.ui.R;
import com.torbeno.android.agm.lib.ui.widget.progress.ComplexProgress;

public abstract class BaseUIFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Outer frame supplied by setSuperContentView; initBaseViews searches it and returns it, so it
     * must be set before that call.
     */
    private View mContentView;
    private ViewGroup mFlContent;
    private ComplexProgress mCpLoading;
    private TextView mTvEmpty;
    private TextView mTvRetry;
    private OnRetryListener mRetryListener;
    private Dialog mWaitDialog;

    public interface OnRetryListener {
        public void onRetry();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
    }

    @Override
    protected View initBaseViews() {
        // Throws NullPointerException if setSuperContentView has not run, since mContentView is
        // dereferenced directly.
        mFlContent = (ViewGroup) mContentView.findViewById(R.id.base_id_content_root);
        mCpLoading = (ComplexProgress) mContentView.findViewById(R.id.base_id_content_progress);
        mTvEmpty = (TextView) mContentView.findViewById(R.id.base_id_content_empty);
        mTvRetry = (TextView) mContentView.findViewById(R.id.base_id_content_retry);
        // The frame must include base_id_content_retry, because the listener is attached without a
        // null check.
        mTvRetry.setOnClickListener(this);

        return mContentView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.base_id_content_retry) {
            retry();
        }
    }

    public void setContentView(int layoutResId) {
        // Zero or negative ids are ignored silently, without the error log the activity version
        // writes.
        if (layoutResId > 0) {
            View view = LayoutInflater.from(mActivity).inflate(layoutResId, null);
            setContentView(view);
        }
    }

    public void setContentView(View view) {
        // Content set before initBaseViews is dropped, because the container is still null.
        if (view != null && mFlContent != null) {
            mFlContent.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public View findViewById(int id) {
        // Searches only inside the content container rather than the whole frame, and throws if
        // initBaseViews has not set it yet.
        return mFlContent.findViewById(id);
    }

    protected void setSuperContentView(View view) {
        mContentView = view;
    }

    protected void setSuperContentView(@LayoutRes int layoutRes) {
        mContentView = LayoutInflater.from(getActivity()).inflate(layoutRes, null);
    }

    protected View getSuperContentView() {
        return mContentView;
    }

    /**
     * @return view id to replace after
     */
    public int getContentId() {
        return R.id.base_id_content_root;
    }

    public void addFragment(Class<? extends BaseUIFragment> fragmentClzz) {
        addFragment(fragmentClzz, null);
    }

    public void addFragment(Class<? extends BaseUIFragment> fragmentClzz, Bundle bundle) {
        // Uses the host activity's fragment manager, so the new fragment replaces whatever that
        // manager holds in the getContentId container.
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A back-stack entry is added only when the manager's fragment list is non-null.
        if (fm.getFragments() != null) {
            ft.addToBackStack(null);
        }
        // Unlike the activity version, the animations are always applied; they are set before
        // replace so that the replace uses them.
        ft.setCustomAnimations(R.anim.res_translate_left_in, R.anim.res_translate_left_out, R.anim.res_translate_right_in, R.anim.res_translate_right_out);

        try {
            // Reflection needs an accessible no-argument constructor; failures are printed and the
            // transaction is never committed.
            BaseUIFragment fragment = fragmentClzz.newInstance();
            if (bundle != null) {
                fragment.setArguments(bundle);
            }
            ft.replace(getContentId(), fragment).commit();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows and starts the progress while hiding the content, empty and retry views; false shows
     * the content and stops the progress. The null checks make it a no-op before initBaseViews.
     */
    public void setLoading(boolean enabled) {
        if (enabled) {
            if (mFlContent != null) {
                mFlContent.setVisibility(View.GONE);
            }
            if (mCpLoading != null) {
                mCpLoading.setVisibility(View.VISIBLE);
            }
            if (mTvRetry != null) {
                mTvRetry.setVisibility(View.GONE);
            }
            if (mTvEmpty != null) {
                mTvEmpty.setVisibility(View.GONE);
            }
            if (mCpLoading != null) {
                mCpLoading.start();
            }
        } else {
            if (mFlContent != null) {
                mFlContent.setVisibility(View.VISIBLE);
            }
            if (mCpLoading != null) {
                mCpLoading.setVisibility(View.GONE);
            }
            if (mTvRetry != null) {
                mTvRetry.setVisibility(View.GONE);
            }
            if (mTvEmpty != null) {
                mTvEmpty.setVisibility(View.GONE);
            }
            if (mCpLoading != null) {
                mCpLoading.stop();
            }
        }
    }

    public TextView getEmpty() {
        return mTvEmpty;
    }

    public void setEmptyAppearance(@StringRes int txtRes, @DrawableRes int imgRes) {
        // txtRes must be positive and imgRes non-negative, with 0 meaning no image; other input is
        // ignored. getString needs the fragment to be attached.
        if (txtRes > 0 && imgRes >= 0) {
            setEmptyAppearance(getString(txtRes), imgRes);
        }
    }

    public void setEmptyAppearance(String txt, @DrawableRes int imgRes) {
        if (mTvEmpty != null) {
            mTvEmpty.setText(txt);
            // The image sits above the text in the top drawable slot.
            mTvEmpty.setCompoundDrawablesWithIntrinsicBounds(0, imgRes, 0, 0);
        }
    }

    /**
     * Shows only the empty text, or with false only the content.
     */
    public void setEmpty(boolean enabled) {
        if (enabled) {
            if (mFlContent != null) {
                mFlContent.setVisibility(View.GONE);
            }
            if (mCpLoading != null) {
                mCpLoading.setVisibility(View.GONE);
            }
            if (mTvRetry != null) {
                mTvRetry.setVisibility(View.GONE);
            }
            if (mTvEmpty != null) {
                mTvEmpty.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFlContent != null) {
                mFlContent.setVisibility(View.VISIBLE);
            }
            if (mCpLoading != null) {
                mCpLoading.setVisibility(View.GONE);
            }
            if (mTvRetry != null) {
                mTvRetry.setVisibility(View.GONE);
            }
            if (mTvEmpty != null) {
                mTvEmpty.setVisibility(View.GONE);
            }
        }
        // The progress is stopped whichever branch ran, because neither leaves it visible.
        if (mCpLoading != null) {
            mCpLoading.stop();
        }
    }

    public TextView getRetry() {
        return mTvRetry;
    }

    public void setRetryAppearance(@StringRes int txtRes, @DrawableRes int imgRes) {
        if (txtRes > 0 && imgRes >= 0) {
            setRetryAppearance(getString(txtRes), imgRes);
        }
    }

    public void setRetryAppearance(String txt, @DrawableRes int imgRes) {
        if (mTvRetry != null) {
            mTvRetry.setText(txt);
            mTvRetry.setCompoundDrawablesWithIntrinsicBounds(0, imgRes, 0, 0);
        }
    }

    /**
     * Shows only the retry text, whose click reaches retry(), or with false only the content.
     */
    public void setRetry(boolean enabled) {
        if (enabled) {
            if (mFlContent != null) {
                mFlContent.setVisibility(View.GONE);
            }
            if (mCpLoading != null) {
                mCpLoading.setVisibility(View.GONE);
            }
            if (mTvRetry != null) {
                mTvRetry.setVisibility(View.VISIBLE);
            }
            if (mTvEmpty != null) {
                mTvEmpty.setVisibility(View.GONE);
            }
        } else {
            if (mFlContent != null) {
                mFlContent.setVisibility(View.VISIBLE);
            }
            if (mCpLoading != null) {
                mCpLoading.setVisibility(View.GONE);
            }
            if (mTvRetry != null) {
                mTvRetry.setVisibility(View.GONE);
            }
            if (mTvEmpty != null) {
                mTvEmpty.setVisibility(View.GONE);
            }
        }
        if (mCpLoading != null) {
            mCpLoading.stop();
        }
    }

    public void setOnRetryListener(OnRetryListener listener) {
        mRetryListener = listener;
    }

    /**
     * Called from onClick; without a listener, a retry click has no effect.
     */
    private void retry() {
        if (mRetryListener != null) {
            mRetryListener.onRetry();
        }
    }

    /**
     * The dialog is built on the first enable and reused. A second enable while it is showing is
     * ignored, and disabling stops the animation before cancelling.
     */
    public void setWaitingDialog(boolean enabled) {
        if (enabled) {
            if (mWaitDialog == null) {
                // Built on mActivity; the progress view is looked up only after show(), once the
                // dialog's content exists.
                mWaitDialog = new AlertDialog.Builder(mActivity, R.style.res_theme_dialog_waiting).setView(R.layout.res_layout_base_progress).show();
                // Outside touches cannot close it; if it closes some other way, the next enable
                // shows it again.
                mWaitDialog.setCanceledOnTouchOutside(false);
                ComplexProgress progress = (ComplexProgress) mWaitDialog.findViewById(R.id.base_net_id_progress);
                progress.start();
            } else {
                if (!mWaitDialog.isShowing()) {
                    mWaitDialog.show();
                    ComplexProgress progress = (ComplexProgress) mWaitDialog.findViewById(R.id.base_net_id_progress);
                    progress.start();
                }
            }
        } else {
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                ComplexProgress progress = (ComplexProgress) mWaitDialog.findViewById(R.id.base_net_id_progress);
                progress.stop();
                mWaitDialog.cancel();
            }
        }
    }
}
