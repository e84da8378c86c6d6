package com.evnofen.aimusic.base;

import androidx.fragment.app.Fragment;

/**
 * Root of the app's fragments; BaseFragment adds the page show/hide callbacks on top of it.
 */
public abstract class CoreFragment extends Fragment {
}
