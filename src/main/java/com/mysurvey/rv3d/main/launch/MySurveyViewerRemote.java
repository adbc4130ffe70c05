package com.mysurvey.rv3d.main.launch;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

/**
 * The remote interface by which a running viewer and a second start of it talk over RMI:
 * the second start links to the first and hands its command-line requests on.
 */
public interface MySurveyViewerRemote extends Remote {

	/**
	 * Links this viewer to another one, that requests are then handed on to.
	 * @param peer the viewer to link to
	 * @return true if the link is made
	 */
	boolean link(MySurveyViewerRemote peer) throws RemoteException;

	/**
	 * Carries out a request.
	 * @param params the request's parameters by name
	 * @return true if the request was carried out
	 */
	boolean call(Map<String, String> params) throws RemoteException;
}
