/*
 * Binds the activity_main layout, a RelativeLayout root with ten required children. These include
 * an ObservableWebView, a horizontal progress bar, a splash layout, an auth-information panel with
 * its confirm button, and a FrameLayout container. inflate creates the tree detached, optionally
 * adds it to a parent, and hands it to bind. bind resolves each child in a fixed order and builds
 * the binding only when all ten are present; otherwise it throws, naming the first id it did not
 * find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.landerex.fm.R;
import com.landerex.fm.customview.ObservableWebView;

public final class MainBinding implements androidx.viewbinding.ViewBinding {
	@NonNull
	private final RelativeLayout root;
	@NonNull
	public final ConstraintLayout authInformLayout;
	@NonNull
	public final Button btnAuthInfoConfirm;
	@NonNull
	public final ImageView imageAuth;
	@NonNull
	public final ImageView imgSplash;
	@NonNull
	public final ConstraintLayout layoutSubContainerMain;
	@NonNull
	public final ProgressBar mainProgressbarHorizontal;
	@NonNull
	public final ObservableWebView mainWebView;
	@NonNull
	public final ConstraintLayout splashLayout;
	@NonNull
	public final FrameLayout subWebContainer;
	@NonNull
	public final View titleBg;

	/**
	 * Reached only from bind once all ten lookups have returned views, so no field is null; every
	 * field is final and set once here.
	 */
	private MainBinding(@NonNull RelativeLayout rootView, @NonNull ConstraintLayout authInformLayout, @NonNull Button btnAuthInfoConfirm, @NonNull ImageView imageAuth, @NonNull ImageView imgSplash, @NonNull ConstraintLayout layoutSubContainerMain, @NonNull ProgressBar mainProgressbarHorizontal, @NonNull ObservableWebView mainWebView, @NonNull ConstraintLayout splashLayout, @NonNull FrameLayout subWebContainer, @NonNull View titleBg) {
		this.root = rootView;
		this.authInformLayout = authInformLayout;
		this.btnAuthInfoConfirm = btnAuthInfoConfirm;
		this.imageAuth = imageAuth;
		this.imgSplash = imgSplash;
		this.layoutSubContainerMain = layoutSubContainerMain;
		this.mainProgressbarHorizontal = mainProgressbarHorizontal;
		this.mainWebView = mainWebView;
		this.splashLayout = splashLayout;
		this.subWebContainer = subWebContainer;
		this.titleBg = titleBg;
	}

	@NonNull
	public static MainBinding bind(@NonNull View rootView) {
		// Lookups run in declaration order and id is overwritten before each one; on any null the
		// nested checks are skipped and the throw reads the id still held. If img_splash is
		// missing, for instance, authInformLayout, btnAuthInfoConfirm and imageAuth resolve, and
		// the message names img_splash.
		int id = R.id.authInformLayout;
		ConstraintLayout authInformLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
		if (authInformLayout != null) {
			id = R.id.btn_auth_info_confirm;
			Button btnAuthInfoConfirm = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
			if (btnAuthInfoConfirm != null) {
				id = R.id.imageAuth;
				ImageView imageAuth = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
				if (imageAuth != null) {
					id = R.id.img_splash;
					ImageView imgSplash = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
					if (imgSplash != null) {
						id = R.id.layoutSubContainerMain;
						ConstraintLayout layoutSubContainerMain = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
						if (layoutSubContainerMain != null) {
							id = R.id.mainProgressbarHorizontal;
							ProgressBar mainProgressbarHorizontal = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
							if (mainProgressbarHorizontal != null) {
								id = R.id.mainWebView;
								// The cast requires the view under mainWebView to be an
								// ObservableWebView; a plain WebView there would throw
								// ClassCastException rather than the missing-view error.
								ObservableWebView mainWebView = (ObservableWebView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
								if (mainWebView != null) {
									id = R.id.splashLayout;
									ConstraintLayout splashLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
									if (splashLayout != null) {
										id = R.id.subWebContainer;
										FrameLayout subWebContainer = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
										if (subWebContainer != null) {
											id = R.id.title_bg;
											// title_bg is kept as a plain View with no cast, so a
											// view of any type with that id is accepted.
											View titleBg = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
											if (titleBg != null) {
												return new MainBinding((RelativeLayout) rootView, authInformLayout, btnAuthInfoConfirm, imageAuth, imgSplash, layoutSubContainerMain, mainProgressbarHorizontal, mainWebView, splashLayout, subWebContainer, titleBg);
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// getResourceName turns the numeric id into its package:type/name form for the message.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}

	@NonNull
	public static MainBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	@NonNull
	public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// attachToRoot is false so the inflater returns the layout root itself, which bind casts
		// to RelativeLayout; parent, when given, still supplies the layout parameters.
		View root = inflater.inflate(R.layout.activity_main, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@Override
	@NonNull
	public RelativeLayout getRoot() {
		return this.root;
	}
}
