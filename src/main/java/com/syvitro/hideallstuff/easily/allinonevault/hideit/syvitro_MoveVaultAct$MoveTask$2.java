package com.syvitro.hideallstuff.easily.allinonevault.hideit;

import android.content.Intent;
import android.view.View;

class syvitro_MoveVaultAct$MoveTask$2 implements View.OnClickListener {
	
	final syvitro_MoveVaultAct.MoveTask moveTask;
	final syvitro_MoveVaultAct.MoveTask moveTaskCopy;
	 
	syvitro_MoveVaultAct$MoveTask$2(syvitro_MoveVaultAct.MoveTask mtask)
	{
		moveTask = mtask;
		moveTaskCopy = moveTask;
	}
	
	@Override
    public void onClick(View v)
	{
		// Opens a system chooser titled "Send message" for the owner's email intent, started from
		// the owning activity.
		moveTask.owner.startActivity(Intent.createChooser(moveTask.owner.prefs.getEmailIntent(), "Send message")); 
	}
	
}
