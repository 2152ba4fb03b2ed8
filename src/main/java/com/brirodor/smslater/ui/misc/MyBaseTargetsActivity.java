package com.brirodor.smslater.ui.misc;

import com.brirodor.base.BaseSubActivity;

/**
 * Base of the settings screens whose forwarding targets are edited in the shared FwdTargetsForm
 * block (missed-call and notification forwarding). Each subclass binds the form to its own
 * container, fills it, and reads it back when saving.
 */
public abstract class MyBaseTargetsActivity extends BaseSubActivity {
}
