/*
 * Drives the dropped-call troubleshooting page on top of PhoneBaseFragment: the base polls SIM and
 * airplane state, and this class picks which check items appear and counts them for the
 * explanation text. The SIM item shows only on non-NV devices with no usable SIM, while the
 * call-setting and proximity-sensor items always show.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.os.Bundle;

import com.htc.guide.R;

public class CallStatusFragment extends PhoneBaseFragment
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
		return getString(R.string.phone_drop_call);
	}

	@Override
	protected String getStatus()
	{
		// Status shows the SIM lines from getSimStatus followed by the airplane mode line.
		String statusText = getSimStatus() + "\n" + getAirplaneStatus();
		return statusText;
	}

	@Override
	protected String getExplanations()
	{
		// This calls this class's own private buildItems, which only counts visible items; it does
		// not override the private buildItems in the base class.
		int itemCount = buildItems();
		String description = createExplanationTextByCount(itemCount)
		        + "\n\n" + getString(R.string.phone_call_drop_explanation);

		return description;
	}

	/**
	 * build items to show
	 */
	private int buildItems()
	{
		// Must match showCheckItem case by case, or the explanation count will differ from the
		// listed items; for example, an NV device gives 2 and a non-NV device with no SIM gives 3.
		int count = 0;

		if (!mIsNVDevice && mShowSimNotAvailable)
		    count++;

		// always show 'Phone Call Related Setting' item
		count++;

		// always show 'P-Sensor' item
		count++;

		return count;
	}

	/**
	 * show item according to condition
	 * Note: always show 'Phone Call Related Setting' and 'P-Sensor' item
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

			case PhoneBaseFragment.ID_PHONE_CALL_RELATED:
			case PhoneBaseFragment.ID_P_SENSOR:
				ret = true;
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
	    return R.string.phone_drop_call;
    }

	@Override
    protected boolean isRootCauseItem(int id)
    {
		// The root-cause items are the same three ids that showCheckItem can show.
		boolean ret = false;
		switch(id)
		{
			case PhoneBaseFragment.ID_SIM_NOT_INSERTED:
			case PhoneBaseFragment.ID_PHONE_CALL_RELATED:
			case PhoneBaseFragment.ID_P_SENSOR:
				ret = true;
				break;

			default:
				break;
		}
		return ret;
    }
}
