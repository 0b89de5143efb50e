/*
 * Callback contract for an ad request: one method receives the parsed server response and the
 * other receives an error code.
 */
package com.dradenix.mjad.base.network.inter;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.enumdata.ERROR_CODE;

public interface RequestCallback {

	public void onRequestSucceed(AdCommonInterface.AdResponse adResponse);

	public void onRequestErr(ERROR_CODE err);
}
