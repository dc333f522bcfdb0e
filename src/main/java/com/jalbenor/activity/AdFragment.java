/*
 * Base fragment for an ad view that the activity owns. It reloads the ad when a usable network
 * exists and slides other views in or out when the ad zooms. onActivityCreated must run before
 * refreshAd, because it looks up the holder, the shared AdView, the tab widget, the URL format
 * string and the connectivity service. Subclasses supply the view to hide during a zoom and the
 * keyword put into each ad request.
 */
package com.jalbenor.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.jalbenor.R;
import com.jalbenor.search.WordDefinition;

public abstract class AdFragment extends Fragment implements WordDefinition.SearchListener, AdListener {
    public interface AdProvider {
        public AdView getAdview();
    }

    private ConnectivityManager mgr;
    private AdView mAd;
    private LinearLayout mAdHolder;
    private String strFmt;
    private View mTabWidget;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdHolder = (LinearLayout) getView().findViewById(R.id.ad_holder);
        // The hosting activity must implement AdProvider, or this cast throws ClassCastException.
        mAd = ((AdProvider) getActivity()).getAdview();
        mTabWidget = getActivity().findViewById(R.id.tab_widget_holder);
        strFmt = getActivity().getString(R.string.merriam_webster_com_dictionary_url);
        mgr = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private boolean hasInternet() {
        NetworkInfo info = mgr.getActiveNetworkInfo();
        // Returns true only when there is an active network that is connected and not roaming. A
        // null NetworkInfo counts as offline.
        return info == null || !info.isConnected() ? false : !info.isRoaming();
    }

    public void refreshAd() {
        if(mAd != null && hasInternet()) {
            // The AdView comes from the activity and may still be in another fragment's holder. It
            // is detached there first, because an Android view can have only one parent.
            final ViewParent adParent = mAd.getParent();
            if(adParent != null && adParent != mAdHolder) {
                ((ViewGroup) adParent).removeView(mAd);
            }

            // The view is added and the listener set only when the ad is not already in this
            // holder, so repeated refreshes don't add it twice.
            if(mAd.getParent() == null) {
                mAdHolder.addView(mAd);
                mAdHolder.requestLayout();
                mAdHolder.invalidate();
                mAd.setAdListener(this);
            }

            final AdRequest req = new AdRequest();
            // The subclass keyword fills the format string from resources, and the result is sent
            // as the request's url extra.
            req.addExtra("url", String.format(strFmt, getAdKeyword()));
            mAd.loadAd(req);
        }
    }

    protected void setAdVisible(boolean visible) {
        if(mAd != null) {
            // Visibility changes only while an ad view exists; with no ad the call does nothing.
            mAdHolder.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onReceiveAd(Ad ad) {}

    @Override
    public void onZoomedIn(boolean isZoomedIn) {
        // Zooming in plays slide-out animations on the subclass view and the tab widget, then
        // hides them. Zooming out shows them again and plays slide-in animations.
        final View v = getViewForZoom();
        if(isZoomedIn) {
            if(v != null) {
                v.setVisibility(View.VISIBLE);
                v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_out));
            }
            if(mTabWidget != null) {
                mTabWidget.setVisibility(View.VISIBLE);
                mTabWidget.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_out));
            }

            // Hide the views once the slide-out animation has finished
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try   {
                        // The 300 ms sleep waits for the slide-out animation before the views are
                        // hidden. Afterward the activity is checked again because the fragment may
                        // have been detached. That activity must implement RunningActivity, and
                        // the visibility change is posted to the UI thread.
                        Thread.sleep(300);
                        final Activity a = getActivity();
                        if(a != null && ((RunningActivity) a).isRunning()) {
                            a.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(v != null) v.setVisibility(View.GONE);
                                    if(mTabWidget != null) mTabWidget.setVisibility(View.GONE);
                                }
                            });
                        }
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            if(v != null) {
                v.setVisibility(View.VISIBLE);
                v.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up_in));
            }
            if(mTabWidget != null) {
                mTabWidget.setVisibility(View.VISIBLE);
                mTabWidget.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_in));
            }
        }
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
        // Each failed load calls refreshAd again, which asks for a new ad only while hasInternet()
        // still holds.
        refreshAd();
    }

    @Override
    public void onPresentScreen(Ad ad) {}

    @Override
    public void onDismissScreen(Ad ad) {}

    @Override
    public void onLeaveApplication(Ad ad) {}

    protected abstract View getViewForZoom();
    protected abstract String getAdKeyword();
}
