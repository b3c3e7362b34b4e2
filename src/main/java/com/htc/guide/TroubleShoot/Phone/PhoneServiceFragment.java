/*
 * Drives the no-service troubleshooting page on top of PhoneBaseFragment. It shows the
 * SIM-not-inserted item on non-NV devices with no usable SIM, the preferred-network item when a
 * mobile network mode exists and the primary SIM is ready, and the airplane item when airplane
 * mode is on. The count of shown items feeds the explanation text.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.os.Bundle;

import com.htc.guide.R;

public class PhoneServiceFragment extends PhoneBaseFragment
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void initResources()
	{
		super.initResources();
	}

	@Override
	protected String getTitleText()
	{
		return getString(R.string.phone_no_service);
	}

	@Override
	protected String getStatus()
	{
		String statusText = getSimStatus() + "\n" + getAirplaneStatus();
		return statusText;
	}

	@Override
	protected String getExplanations()
	{
		// This uses this class's own private buildItems, which counts without touching the base
		// class state.
		int itemCount = buildItems();
		String description = createExplanationTextByCount(itemCount);

		return description;
	}

	/**
	 * build items to show
	 */
	private int buildItems()
	{
		// Mirrors showCheckItem condition by condition; for example, airplane mode on with a ready
		// primary SIM and a network mode present gives 2, so a change to one method must be copied
		// to the other.
		int count = 0;

		if (!mIsNVDevice && mShowSimNotAvailable)
			count++;

		if (mIsMobileNetworkModeExist && mPrimarySimReady)
			count++;

		if (mIsAirplaneMode)
			count++;

		return count;
	}

	/**
	 * show item according to condition
	 */
	@Override
	protected boolean showCheckItem(int id)
	{
		boolean ret = false;
		switch(id)
		{
			case PhoneBaseFragment.ID_SIM_NOT_INSERTED:
				ret = !mIsNVDevice && mShowSimNotAvailable;
				break;

			case PhoneBaseFragment.ID_PREFERRED_NETWORK:
				ret = mIsMobileNetworkModeExist && mPrimarySimReady;
				break;

			case PhoneBaseFragment.ID_AIRPLANE_MODE_ON:
				ret = mIsAirplaneMode;
				break;

			default:
				break;
		}
		return ret;
	}

	@Override
    protected boolean enableCheckAirplaneMode()
    {
	    return true;
    }

    @Override
    protected boolean enableCheckSimAvailable()
    {
	    return true;
    }

	@Override
	protected String getCategoryName()
	{
		return getString(R.string.category_phone_call);
	}

	@Override
    protected int getRootCauseActionId()
    {
	    return R.string.phone_no_service;
    }

	@Override
    protected boolean isRootCauseItem(int id)
    {
		// All three items this page can show also count as root causes.
		boolean ret = false;
		switch(id)
		{
			case PhoneBaseFragment.ID_SIM_NOT_INSERTED:
			case PhoneBaseFragment.ID_PREFERRED_NETWORK:
			case PhoneBaseFragment.ID_AIRPLANE_MODE_ON:
				ret = true;
				break;

			default:
				break;
		}
		return ret;
    }
}
