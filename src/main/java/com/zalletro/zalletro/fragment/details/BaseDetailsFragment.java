/*
 * Empty subclass of BaseWebViewFragment that adds no fields or behavior.
 */
package com.zalletro.zalletro.fragment.details;

import com.zalletro.zalletro.base.BaseWebViewFragment;

public class BaseDetailsFragment extends BaseWebViewFragment {
}
