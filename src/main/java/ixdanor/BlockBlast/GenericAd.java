/*
 * Ad wrapper that tracks loaded and visible state, sends numbered ad events to the activity's view
 * on the UI thread, and retries or reloads through Load. Subclasses call the protected On…
 * callbacks as the ad reports progress. Load, alignment, visibility and the lifecycle methods are
 * empty hooks that subclasses fill in. Init must run before any callback, because SendEvent
 * dereferences act.
 */
package ixdanor.BlockBlast;

public class GenericAd implements IAndroidGenericAd
{
		protected MainActivity act;
		protected int AdID;
		protected boolean adLoaded;
		protected boolean adIsVisible;
		protected boolean reloadAfterClosing;
		protected int maxAttemptsOnFail;
		protected int failCount;
		protected int errorDelayRequest;

	
		/**
		 * A negative retry limit is clamped to 0, which turns off retries after a load failure.
		 */
		public void Init(final MainActivity act,final int adId, final boolean reloadAfterClosing,final int maxAttemptsOnFailToLoadOrShow)
		{
			adLoaded=false;
			adIsVisible=false;		
			errorDelayRequest=1000;		
			this.act=act;
			this.AdID=adId;
			this.reloadAfterClosing=reloadAfterClosing;
			this.maxAttemptsOnFail=maxAttemptsOnFailToLoadOrShow;
			if (this.maxAttemptsOnFail<0)
				this.maxAttemptsOnFail=0;
		
			failCount=0;	
		}
	
	
		//Event IDs: 0 loaded, 1 rewarded, 2 opened, 3 closed, 4 failed to load, 5 shown, 6 hidden
		protected void SendEvent(final int localEventID)
		{
			// Only events 0, 3, 5 and 6 change local state. The flags change before the event is
			// posted, so IsLoaded and IsVisible already match it when the view handles it.
			switch (localEventID)
			{
				case 0:
					adLoaded=true;
					break;
				case 3:
					adLoaded=false;
					break;
				case 5:
					adIsVisible=true;
					break;
				case 6:
					adIsVisible=false;
					break;
				default:
					break;
			
			}
			act.runOnUiThread(new Runnable(){
				@Override 
				public void run()
				{
					// Exceptions from the view's handler are swallowed inside the posted runnable.
					try
					{
						act.mView.OnAdEvent(AdID,localEventID);
					}
					catch(Exception ex)
					{
					
					}
				}
			});				
		}
	

		protected void OnAdIsLoaded()
		{
			failCount=0;
			this.SendEvent(0);
		}

		protected void OnAdIsOpened()
		{
			this.SendEvent(2);
		}

		protected void OnAdFailsToLoad()
		{
			adLoaded=false;
			this.SendEvent(4);		
			// Example: with maxAttemptsOnFail 3, failures 1 and 2 call Load again and the third
			// stops. With 0 or 1 there is no retry.
			failCount++;
			if (failCount<maxAttemptsOnFail)
				Load();
		}


		protected void OnRewardReceived()
		{
			this.SendEvent(1);		
		}

		protected void OnAdIsClosed()
		{
			// Closing resets the counter, so a reload after closing gets the full retry budget.
			failCount=0;
			this.SendEvent(3);
			if (this.reloadAfterClosing)
				Load();			
		}


	
	
		@Override
		public boolean IsLoaded()
		{
			return  adLoaded;
		}
	
	
		@Override
		public boolean IsVisible()
		{
			return this.adIsVisible;
		}	

	
		@Override
		public void Load()
		{
		
		}
	
		@Override
		public void SetAlignament(final int alignment)
		{
		
		}
	
		@Override
		public void SetVisible(final boolean visible)
		{
			
		}
	

		@Override
		public void OnResume()
		{
		}	

	
		@Override
		public void OnPause()
		{
		}	
	

		@Override
		public void OnStart()
		{
		}	
		
		@Override
		public void OnStop()
		{
		}	

			
		@Override
		public void OnDestroy()
		{
		}	

			

	
}
