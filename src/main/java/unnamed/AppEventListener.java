/*
 * Declares the callbacks through which the application reports its document events; each receives
 * an AppEvent whose getDocument returns the document concerned, and an implementing class must
 * define all twenty, since none has a default body.
 */
package unnamed;

import java.util.EventListener;

/**
 * Listener of the application's document events.
 */
public interface AppEventListener extends EventListener {

	void onEventA(AppEvent event);

	void onEventB(AppEvent event);

	void onEventC(AppEvent event);

	void onEventD(AppEvent event);

	void onEventE(AppEvent event);

	void onFocus(AppEvent event);

	void onSelected(AppEvent event);

	void onEventH(AppEvent event);

	void onEventI(AppEvent event);

	void onEventJ(AppEvent event);

	void onEventK(AppEvent event);

	void onEventL(AppEvent event);

	void onEventM(AppEvent event);

	void onEventN(AppEvent event);

	void onEventO(AppEvent event);

	void onEventP(AppEvent event);

	void onEventQ(AppEvent event);

	void onEventR(AppEvent event);

	void onEventS(AppEvent event);

	void onEventT(AppEvent event);
}
