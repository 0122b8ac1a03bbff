/*
 * Drives application startup and resume: launch shows a splash form the first time and, from a
 * background thread after a short pause, opens a start screen chosen from the stored onboarding
 * step and selected language, while later calls redisplay the form saved by suspend or refresh the
 * recorded current screen. start2 must run before the first start screen opens, because it loads
 * the theme that openStartScreen reads for localization. start2 also registers a location listener
 * that keeps the session origin current, re-sorts session items after larger moves and stores
 * places. Ping is stopped by suspend and release and restarted on resume when a non-empty user is
 * stored.
 */
package rs.nis.agro.card;

import app.portal.model.GeoPoint;
import app.i18n.LocalStrings;
import app.ui.util.ImageLoader;
import app.widget.Form;
import app.widget.ProgressDialog;
import logging.Logger;
import transitions.Transitions;
import app.login.DriverLoginScreen;
import app.login.DriverLoginScreen2;
import app.login.GeneratePinScreen;
import app.login.PinEntryScreen;
import app.login.StartupLanguageScreen;
import app.login.TermsOfUseScreen;
import app.callback.NoOpCallback;
import data.store.DatabaseManager;
import app.portal.model.Language;
import app.portal.model.Place;
import app.portal.model.UserData;
import app.provider.ProviderHolder;
import app.screen.NavScreen;
import app.screens.ProductFilterView;
import app.screens.ProfileScreen;
import app.screens.SplashScreen;
import app.state.SessionState;
import app.sync.PingThread;
import app.widget.App;
import app.widget.Component;
import app.widget.MapInit;
import app.widget.Panel;
import app.widget.Config;

import com.codename1.location.g_2;

import geo.GeoUtils;


import theming.LocalStringsCallback;



import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OblaNexApp extends ProviderHolder {

	private ImageLoader theme;

	/**
	 * Last position that passed the movement threshold; null until the first fix, which always
	 * passes.
	 */
	private GeoPoint lastLocation;

	/**
	 * Form saved by suspend; when set, openStartScreen shows it again instead of picking a start
	 * screen.
	 */
	private Form currentForm;

	/**
	 * Static, so the splash is shown only once per process and later launches go straight to
	 * openStartScreen.
	 */
	private static boolean started;

	/**
	 * Created in launch and lent to forms as their outgoing transition while they are first shown.
	 */
	private Transitions splashTransition;

	/**
	 * Clearing the recorded screen means a later launch does not take the refresh-only path.
	 */
	public void release() {
		PingThread.getInstance().stopPing();
		AppSettings.getInstance().setCurrentScreen(null);
	}

	private void delayedStart() {
		try {
			// Runs on the thread started in launch, so the splash stays up for this delay before
			// the start screen is chosen; an interrupt only ends the wait early.
			Thread.sleep(600);
		} catch (InterruptedException ex) {
		}
		openStartScreen();
	}

	private void showCurrentForm() {
		currentForm.show();
	}

	private void showCurrentFormLater() {
		currentForm.show();
	}

	/**
	 * The splash transition is swapped onto the form while going back, then the form's own
	 * transition is put back.
	 */
	private void showScreen(NavScreen s) {
		s.openScreen();
		Transitions t = s.getForm().getTransitionOut();
		s.getForm().setTransitionOut(splashTransition);
		s.goBack();
		s.getForm().setTransitionOut(t);
	}

	private void openStartScreen() {
		final NavScreen s;
		if (currentForm != null) {
			// Once started, the saved form is simply shown again on the UI thread.
			if (started) {
				App.current().callSerially(() -> {
					showCurrentForm();
				});
			} else {
				Transitions t = currentForm.getTransitionOut();
				currentForm.setTransitionOut(splashTransition);

				App.current().callSerially(() -> {
					showCurrentFormLater();
				});

				// The original transition is restored right after the show is queued, not after
				// it runs.
				currentForm.setTransitionOut(t);
			}

			// Runs on app open/resume 
			if (AppSettings.getInstance().getCurrentScreen() != null) {
				AppSettings.getInstance().getCurrentScreen().refreshAsync();
			}
			// A user equal to a freshly constructed UserData counts as no user, so ping starts
			// only for a filled-in user.
			if (DatabaseManager.getInstance().userTable.getCurrentUser() != null && !DatabaseManager.getInstance().userTable.getCurrentUser().equals(new UserData())) {
				PingThread.getInstance().startPing();
			}
			return;
		}

		boolean localHasLanguages = false;

		List<Language> languages = new ArrayList<>();
		try {
			languages.addAll(DatabaseManager.getInstance().languagesTable.getAll());
			// A read failure is logged and treated like an empty table.
			localHasLanguages = !languages.isEmpty();
		} catch (IOException ex) {
			Logger.error(ex);
		}
		String languageCode = "sr";

		// With no stored languages, a hidden, unselected row with code sr is inserted so that
		// findByCode below can find it.
		if (!localHasLanguages) {
			Language l = new Language();
			l.setVisible(false);
			l.setSelected(false);
			l.setCode("sr");
			l.setLanguageId("");
			l.setName("srpski");
			DatabaseManager.getInstance().languagesTable.insert(l);
		}
		String localSelectedCode = null;
		try {
			localSelectedCode = (DatabaseManager.getInstance().languagesTable.getSelected() != null ? DatabaseManager.getInstance().languagesTable.getSelected().getCode() : null);
		}catch (Exception ex){
			Logger.error(ex);
		}
		// No selected language, or a failure reading it, resets onboarding to mobile activation
		// and marks sr selected, leaving languageCode at sr.
		if (localSelectedCode == null) {
			AppSettings.getInstance().setUserPosition(AppSettings.UserPosition.DRIVER);
			AppSettings.getInstance().setFirstStep(AppSettings.OnboardingStep.START_MOB_ACTIVATION);
			AppSettings.getInstance().setAfterPinScreen(AppSettings.Screen.TERMS_OF_USE);
			Language lang = DatabaseManager.getInstance().languagesTable.findByCode("sr");
			DatabaseManager.getInstance().languagesTable.markSelected(lang);
		} else {
			languageCode = localSelectedCode;
		}

		// theme is assigned only in start2, so start2 must have run before this point.
		LocalStrings.getInstance().setTheme(this.theme.getString("Localization (L10N) 1", languageCode));

		// After the reset branch above, the first step is START_MOB_ACTIVATION, so the first login
		// screen opens.
		if (AppSettings.getInstance().getFirstStep() == null) {
			s = new DriverLoginScreen(null);
		} else {
			switch (AppSettings.getInstance().getFirstStep()) {
				case START_MOB_ACTIVATION:
					s = new DriverLoginScreen(null);
					break;
				case ENTER_ACTIVATION_CODE:
					s = new DriverLoginScreen2(null);
					break;
				case GENERATE_PIN:
					s = new GeneratePinScreen(null);
					break;
				case ENTER_PIN:
					s = new PinEntryScreen(null, null);
					break;
				case TERMS_OF_USE:
					s = new TermsOfUseScreen(null);
					break;
				case PROFILE_CONFIRM_EMAIL:
					s = new ProfileScreen(null);
					break;
				// Any other step opens the language screen.
				default:
					s = new StartupLanguageScreen(null);
			}
		}

		// The screen is built on the calling thread, but showing it is queued on the UI thread.
		App.current().callSerially(() -> {
			showScreen(s);
		});

	}

	public void start2(Object e) {
		MapInit.setDebugLevel(2);
		// Every non-null component visited by the localization callback is left disabled,
		// non-scrollable and non-focusable after the base visit runs.
		LocalStrings.getInstance().setCallback(new LocalStringsCallback(LocalStrings.getInstance()) {
			@Override
			public void visit(Component cmp) {
				super.visit(cmp);

				if (cmp != null) {
					cmp.setEnabled(false);
					cmp.setScrollable(false);
					cmp.setFocusable(false);
				}
				if (cmp instanceof Panel) {
					cmp.setEnabled(false);
					cmp.setScrollable(false);
					cmp.setFocusable(false);
				}
			}
		});
		theme = LocalStrings.loadTheme("/theme_agrar_card");

		Config.setDebug(false);

		App.current().setThreadPriority(Thread.NORM_PRIORITY);

		// Background mode is switched on only where the platform reports it is available.
		if (App.current().hasBackground()) {
			App.current().setBackground(true);
		}

		Logger.setEnabled(true);

		com.codename1.location.f_2 l = new com.codename1.location.f_2() {
			// this method is called when the location changes
			@Override
			public void b(com.codename1.location.e_2 location) {
				if (location == null) {
					return;
				}
				// loc is the session origin object itself, so the writes below change the shared
				// origin directly.
				GeoPoint loc = SessionState.getInstance().getOrigin();
				loc.setLatitude(location.a());
				loc.setLongitude(location.b());

				GeoPoint lastSortLocation = SessionState.getInstance().getLastSortLocation();

				double dist = Math.abs(GeoUtils.distanceBetween(loc, lastSortLocation));
				// Re-sorts only after moving at least 0.050 from the last sort position, in the
				// units distanceBetween returns: 0.03 keeps the order, while 0.06 re-sorts and
				// moves the reference point.
				if (dist >= 0.050) {
					GeoUtils.sortStationsByDistance(SessionState.getInstance().getItems(), loc, true);
					lastSortLocation.setLatitude(loc.getLatitude());
					lastSortLocation.setLongitude(loc.getLongitude());
				}

				double dista = 0.0;
				if (lastLocation == null) {
					// Without a previous fix, 0.01 is used so the first location always passes the
					// check below.
					dista = 0.01;
				} else {
					dista = Math.abs(GeoUtils.distanceBetween(loc, lastLocation));
				}

				if (dista >= 0.01) {
					lastLocation = new GeoPoint(loc.getLatitude(), loc.getLongitude());
					// Saving starts on its own thread, which then queues the database write on the
					// UI thread only when a current user exists.
					Thread trdA = new Thread(() -> {
						saveLocation(loc);
                         });
					trdA.start();

					SessionState.getInstance().getOrigin().setLatitude(loc.getLatitude());
					SessionState.getInstance().getOrigin().setLongitude(loc.getLongitude());
					// The product filter view is refreshed only when its markers contain the new
					// position.
					if (AppSettings.getInstance().getCurrentScreen() instanceof ProductFilterView) {
						ProductFilterView cmp = (ProductFilterView) AppSettings.getInstance().getCurrentScreen();
						App.current().callSerially(() -> {
							refreshProductFilter(cmp, loc);
						});
					}
				}
			}

			private static void saveLocation(GeoPoint loc) {
				if (DatabaseManager.getInstance().userTable.getCurrentUser() != null) {
					App.current().callSerially(() -> {
						storePlace(loc);
					});
				}
			}

			private static void refreshProductFilter(ProductFilterView cmp, GeoPoint loc) {
				if (cmp.getMarkers().findMarker(loc) != null) {
					cmp.refresh();
				}
			}

			private static void storePlace(GeoPoint loc) {
				Place place = new Place();
				place.setName(DatabaseManager.getInstance().userTable.getCurrentUser().getUser());
				place.setLatitude(loc.getLatitude());
				place.setLongitude(loc.getLongitude());
				DatabaseManager.getInstance().locationTable.save(place);
			}

			// called when the status of the location provider changes
			@Override
			public void a(int i) {
			}
		};

		// The listener is registered only when a location manager is available.
		if (g_2.getLocationManager() != null) {
			g_2.getLocationManager()
				.setLocationListener(l, new com.codename1.location.h_2(com.codename1.location.h_2.c, 5000L));
		}
	}

	public void launch() {
 
		// On resume with a recorded screen, only that screen is refreshed and ping restarted; no
		// start screen is opened.
		if (AppSettings.getInstance().getCurrentScreen() != null) {
			AppSettings.getInstance().getCurrentScreen().refreshAsync();

			if (DatabaseManager.getInstance().userTable.getCurrentUser() != null && !DatabaseManager.getInstance().userTable.getCurrentUser().equals(new UserData())) {
				PingThread.getInstance().startPing();
			}
			return;
		}

		// already started: the splash screen was shown before
		if (started) {
			openStartScreen();
			return;
		}
		// Set before the splash is shown, so any later launch skips the splash.
		started = true;

		// show the splash screen, then open the start screen from a background thread
		Form s = new SplashScreen();
		// The same transition is later lent to forms in showScreen and openStartScreen.
		splashTransition = Transitions.create(900);
		s.setTransitionOut(splashTransition);
		s.setCallback(new NoOpCallback());
		s.show();

		// Start screen selection runs off the UI thread, after the delay in delayedStart.
		Thread trd = new Thread(() -> {
			delayedStart();
         });
		trd.start();
		
	}

	public void suspend() {
		PingThread.getInstance().stopPing();
		// The form on top is saved for openStartScreen; a progress dialog is disposed instead, and
		// the form it leaves showing is saved in its place.
		currentForm = getDelegate();
		if (currentForm instanceof ProgressDialog) {
			((ProgressDialog) currentForm).dispose();
			currentForm = getDelegate();
		}
	}

}
