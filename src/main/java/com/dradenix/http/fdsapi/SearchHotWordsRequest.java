package com.dradenix.http.fdsapi;

import com.dradenix.http.fdsapi.entity.SearchHotWordsResult;
import com.dradenix.requestcore.encrypt.DefaultEncryptParamImpl;
import com.dradenix.requestcore.method.MJMethod;
import com.dradenix.requestcore.method.POST_JSON;

/**
 * The constructor adds no parameters; the request goes as a JSON POST through
 * DefaultEncryptParamImpl and the reply is parsed as SearchHotWordsResult.
 */
public class SearchHotWordsRequest extends FdsApiBaseRequest<SearchHotWordsResult> {
    public SearchHotWordsRequest() {
        super("search/hot_words");
    }

    @Override
    protected MJMethod method() {
        return new POST_JSON(new DefaultEncryptParamImpl());
    }
}
