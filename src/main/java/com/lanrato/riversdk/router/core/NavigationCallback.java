/*
 * Receives navigation outcomes for a Card: found, succeeded, not found, or an error message.
 */
package com.lanrato.riversdk.router.core;

import com.lanrato.riversdk.router.core.model.Card;

public interface NavigationCallback {

    void onFound(Card card);

    void onSuccess(Card card);

    void notFound(Card card);

    void error(String msg);


}
