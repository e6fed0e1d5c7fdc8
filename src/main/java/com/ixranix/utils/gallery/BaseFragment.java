/*
 * Base for fragments that never add items to the options menu.
 */
package com.ixranix.utils.gallery;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Base class for all fragments
 */

public abstract class BaseFragment extends Fragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}
}
