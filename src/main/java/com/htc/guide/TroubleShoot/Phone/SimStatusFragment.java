/*
 * Fragment that explains why the SIM cannot be detected, building on PhoneBaseFragment. The SIM
 * wording in the title and category passes through StringUtil.replaceSimOrUIMString. The base
 * class drives the checks, and this class picks which numbered check items appear and which count
 * as root causes. It uses mShowSimNotAvailable and mIsAirplaneMode, both inherited.
 */
package com.htc.guide.TroubleShoot.Phone;

import android.os.Bundle;

import com.htc.guide.R;
import com.htc.guide.util.StringUtil;

public class SimStatusFragment extends PhoneBaseFragment {

	// ///////////////////////////////////////////////////////////////////////
	// Lifecycle
	// ///////////////////////////////////////////////////////////////////////	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    protected void initResources() {
        super.initResources();
    }

	// ///////////////////////////////////////////////////////////////////////
	// Text resources
	// ///////////////////////////////////////////////////////////////////////
	@Override
	protected String getTitleText() {
		String text = getString(R.string.phone_cannot_detect_sim);
		return StringUtil.replaceSimOrUIMString(mContext, text);
	}

	@Override
	protected String getStatus(){
		// Status is two lines: SIM status, then airplane status.
		return getSimStatus() + "\n" + getAirplaneStatus();
	}
	
	@Override
	protected String getExplanations() {
		// The count must track showCheckItem's visible indices, or the explanation text won't
		// match the shown items.
		int size = buildItems();
		String text = createExplanationTextByCount(size);
		return text; 
	}

	// ///////////////////////////////////////////////////////////////////////
	// Specific list items:
	// 0. ROOT CAUSE (SIM Not Available)
	// 2. Airplane Mode
	// 3. Always shown item
	// ///////////////////////////////////////////////////////////////////////
	private int buildItems(){
		// ROOT CAUSE
		int size = mShowSimNotAvailable ? 1 : 0;
		// Airplane Mode
		size = mIsAirplaneMode ? size + 1 : size;
		// Always shown item
		size = size + 1;
		return size;
	}
	
	@Override
	protected boolean showCheckItem(int index){
		boolean visible = false;
		// Index 1 is never visible here; indices 0, 2 and 3 are the same ones isRootCauseItem
		// accepts and buildItems counts.
		switch(index){
			// ROOT CAUSE (SIM Not Available)
			case 0: visible = mShowSimNotAvailable; break;
			case 1: break;
			// Airplane Mode
			case 2: 
				visible = mIsAirplaneMode; 
				break;
			// Always shown item
			case 3: visible = true; break;
		}
		return visible;		
	}

	@Override
	protected boolean enableCheckAirplaneMode(){
		return true;
	}

	@Override
	protected boolean enableCheckSimAvailable(){
		return true;
	}

	@Override
	protected String getCategoryName() {
        String category = getString(R.string.category_sim);
        category = StringUtil.replaceSimOrUIMString(mContext, category);
		return category;
	}
	
	@Override
	protected int getRootCauseActionId() {
		return R.string.phone_cannot_detect_sim;
	}


	@Override
	protected boolean isRootCauseItem(int index){
		return index == 0 || index == 2 || index == 3;
	}

}
