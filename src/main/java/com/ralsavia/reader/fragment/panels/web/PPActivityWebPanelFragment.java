/*
 * A web panel that adds nothing to PPWebPanelFragment beyond its own type.
 */
package com.ralsavia.reader.fragment.panels.web;

public class PPActivityWebPanelFragment extends PPWebPanelFragment {

}
