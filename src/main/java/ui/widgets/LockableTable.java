/*
 * A table whose validate does nothing after setLayoutEnabled(false), until the flag is set back to
 * true.
 */
package ui.widgets;

import s4.w_2;

public class LockableTable extends w_2
{
	boolean layoutEnabled = true;
	
	public void setLayoutEnabled(boolean layoutEnabled)
	{
		this.layoutEnabled = layoutEnabled;
	}
	
	@Override
	public void validate()
	{
		if(!layoutEnabled) return;
		super.validate();
	}
}
