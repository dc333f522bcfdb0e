/*
 * Shows the word-of-the-day archive as a paged list with pull-to-refresh. currentDate drives
 * paging: while it equals today, loadArchive fetches the latest page and the result replaces the
 * list; otherwise it fetches from currentDate and the result is appended. onArchiveLoaded then
 * moves currentDate to the day before the oldest item received. Injection in onCreate and creation
 * of subscriptions in onViewCreated must both happen before onActivityCreated starts the first
 * load. All Rx subscriptions share one composite, which onDestroyView unsubscribes before
 * unbinding the views.
 */
package com.jalbenor.dictionary.activity.wotd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.jalbenor.R;
import com.jalbenor.dictionary.JalbeNorDictionary;
import com.jalbenor.dictionary.data.WotdUnit;
import com.jalbenor.dictionary.model.WotdItem;
import com.jalbenor.dictionary.util.DictionaryEvents;
import com.jalbenor.dictionary.widget.ItemSeparatorDecoration;
import com.jalbenor.dictionary.widget.MessageStateViewCreator;
import com.stanfy.enroscar.views.StateView;

import app.dictionary.home.LayoutController;
import app.ui.BaseActivity;

import rx.Observable;
import rx.Subscription;

import java.time.LocalDate;

import java.util.List;

import javax.inject.Inject;

import rx.subscriptions.CompositeSubscription;

import logging.Logger2;

import scroll.EndlessScrollListener;

public class WotdArchiveFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, WotdArchiveAdapter.ItemListener {

	@BindView(R.id.wotd_list) RecyclerView wotdList;
	@BindView(R.id.stateView) StateView stateView;
	@BindView(R.id.swipe_container) SwipeRefreshLayout swipeRefresh;

	public Unbinder unbinder;

	@Inject
	public WotdUnit wotdUnit;

	public BaseActivity getHostActivity() {
		return (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wotd_archive, container, false);
		unbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onDestroyView() {
		if (subscriptions != null && !subscriptions.isUnsubscribed()) {
			subscriptions.unsubscribe();
		}

		if (unbinder != null) {
			unbinder.unbind();
		}

		super.onDestroyView();
	}

	@Inject
	public DictionaryEvents wotdDateSource;

	public WotdArchiveAdapter adapter;

	public EndlessScrollListener endlessScrollListener;

	public final void selectWotdDate(LocalDate date) {
		Logger2.d("getCurrentWotd");
		if (date != null) {
			adapter.selectDate(date);
		} else {
			adapter.clearSelection();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		stateView.getStateHelper().setStateViewCreator(2, new MessageStateViewCreator());

		subscriptions = new CompositeSubscription();

		// The adapter outlives view recreation, so its items and selection stay in place when the
		// view is rebuilt.
		if (adapter == null) {
			adapter = new WotdArchiveAdapter(getContext());
			adapter.setHasStableIds(true);
			adapter.setListener(this);
		}

		// Reaching the end of the list calls loadArchive again to fetch the next page.
		endlessScrollListener = new EndlessScrollListener(this::loadArchive);

		wotdList.addItemDecoration(new ItemSeparatorDecoration(getContext()));

		wotdList.setLayoutManager(new LinearLayoutManager(getContext()));
		wotdList.setAdapter(adapter);
		wotdList.addOnScrollListener(endlessScrollListener);

		swipeRefresh.setOnRefreshListener(this);
		swipeRefresh.setColorSchemeResources(R.color.primary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
	}

	public LocalDate currentDate = LocalDate.now();

	public final void onArchiveLoaded(List<WotdItem> list) {

		swipeRefresh.setRefreshing(false);

		// A first-page result replaces all items and starts following the current word-of-the-day
		// date for highlighting; a later page is appended and the scroll listener's loading flag
		// is cleared.
		if (currentDate.isEqual(LocalDate.now())) {
			stateView.setState(0, null);
			adapter.setItems(list);
			observeWotdDate();
		} else {
			adapter.addItems(list);
			endlessScrollListener.setLoading(false);
		}

		// An empty first page puts the state view in state 1, an empty later page marks the end of
		// paging, and any other result advances currentDate.
		if (list.isEmpty() && currentDate.isEqual(LocalDate.now())) {
			stateView.setState(1, null);
		} else if (list.isEmpty()) {
			adapter.markEndReached();
		} else {
			// the next page continues the day before the oldest loaded item
			currentDate = list.get(list.size() - 1).getPubDate().minusDays(1);
		}
	}

	public final void onArchiveError(Throwable throwable) {
		Logger2.i(throwable, "Error");
		swipeRefresh.setRefreshing(false);
		// An error on the first page replaces the list with a message; on a later page the list
		// stays and the footer offers a retry.
		if (currentDate.isEqual(LocalDate.now())) {
			stateView.setMessageState(getString(R.string.error_cannot_load));
		} else {
			endlessScrollListener.setLoading(false);
			adapter.showRetry();
		}
	}

	public CompositeSubscription subscriptions;

	private Subscription archiveSubscription;

	private Subscription wotdDateSubscription;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (currentDate == null) {
			currentDate = LocalDate.now();
		}
		loadArchive();
	}

	public void loadArchive() {
		Observable<List<WotdItem>> source;
		if (currentDate.isEqual(LocalDate.now())) {
			stateView.setState(3, null);
			source = wotdUnit.getLatestWotdArchive();
		} else {
			source = wotdUnit.getWotdArchiveSinceDate(currentDate);
		}

		archiveSubscription = source.subscribe(this::onArchiveLoaded, this::onArchiveError);
		subscriptions.add(archiveSubscription);
	}

	public static void logError(Throwable throwable) {
		Logger2.i(throwable, "Error");
	}

	public final void observeWotdDate() {
		// Each first page calls this method, so the previous date subscription is removed from the
		// composite, which in RxJava also unsubscribes it, and only one observer remains.
		if (wotdDateSubscription != null) {
			subscriptions.remove(wotdDateSubscription);
		}
		wotdDateSubscription = wotdDateSource.observeWotd().subscribe(this::selectWotdDate, WotdArchiveFragment::logError);
		subscriptions.add(wotdDateSubscription);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JalbeNorDictionary.fromFragment(this).getAppComponentInstance().inject(this);
	}

	@Override
	public void onItemClick(WotdItem item, int position) {
		// Opens the tapped item's date through the host activity's LayoutController fragment.
		getHostActivity().findFragment(LayoutController.class).showWotdForDate(item.getPubDate());
	}

	@Override
	public void onRefresh() {
		// Removing the pending page request unsubscribes it, so its callbacks stop before the list
		// restarts from today.
		if (archiveSubscription != null) {
			subscriptions.remove(archiveSubscription);
		}
		endlessScrollListener.setLoading(false);
		currentDate = LocalDate.now();
		adapter.reset();
		loadArchive();
	}

	@Override
	public void onLoadNewer() {
		// A footer retry reloads the same currentDate, because a failed page never advanced it.
		endlessScrollListener.setLoading(true);
		adapter.hideRetry();
		loadArchive();
	}
}
