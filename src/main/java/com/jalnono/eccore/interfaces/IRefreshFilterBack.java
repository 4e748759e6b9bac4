package com.jalnono.eccore.interfaces;

import com.jalnono.eccore.model.SponsorCategory;
import com.jalnono.eccore.model.Stream;

/**
 * A filter was chosen: a stream of the agenda (null means no filter) or a sponsor category.
 */
public interface IRefreshFilterBack {

    void onRefreshRequest(Stream stream);

    void onRefreshRequest(SponsorCategory category);
}
