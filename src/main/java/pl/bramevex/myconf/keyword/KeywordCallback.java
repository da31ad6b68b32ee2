package pl.bramevex.myconf.keyword;

import pl.bramevex.myconf.congress.Congress;

/**
 * Result of a private-congress keyword check, delivered on the main thread by KeywordManager.
 */
public interface KeywordCallback {

    /** The server knows the keyword: congress is the private congress it opens. */
    void onResult(Congress congress, String keyword);

    /** The server answered, but not with a congress for this keyword. */
    void onError(String message);

    /** No answer from the server (no connection). */
    void onCancel();
}
