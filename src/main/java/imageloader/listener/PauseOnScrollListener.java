/*
 * Reacts to list scroll-state changes by calling M() on the held loader when scrolling stops, and
 * L() when a touch scroll or fling begins, each of those only if its constructor flag is set. Any
 * other state value triggers neither call. Every state change and every onScroll call is then
 * passed on to the delegate, when one was given.
 */
package imageloader.listener;

import android.widget.AbsListView;

/**
 * Listener-helper for {@link AbsListView} scrolling. Prevents images loading while list view is scrolling
 * and forwards all events to an optional custom listener.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

	private com.nostra13.universalimageloader.core.d_2 imageLoader;

	private final boolean pauseOnScroll;
	private final boolean pauseOnFling;
	/**
	 * May be null; every forward below checks it first.
	 */
	private final AbsListView.OnScrollListener delegate;

	public PauseOnScrollListener(com.nostra13.universalimageloader.core.d_2 imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
		// Passes a null delegate, so events are handled here and forwarded nowhere.
		this(imageLoader, pauseOnScroll, pauseOnFling, null);
	}

	public PauseOnScrollListener(com.nostra13.universalimageloader.core.d_2 imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
	                             AbsListView.OnScrollListener customListener) {
		this.imageLoader = imageLoader;
		this.pauseOnScroll = pauseOnScroll;
		this.pauseOnFling = pauseOnFling;
		delegate = customListener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
        // Idle is handled regardless of both flags.
        imageLoader.M();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
        if (pauseOnScroll) {
          imageLoader.L();
        }
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
        if (pauseOnFling) {
          imageLoader.L();
        }
				break;
		}
		// Runs after the loader call and for every state value, including ones not matched above.
		if (delegate != null) {
			delegate.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (delegate != null) {
			delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
