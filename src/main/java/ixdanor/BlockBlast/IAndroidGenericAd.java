/*
 * Ad unit contract: load, query and set visibility, set alignment, and receive activity lifecycle
 * calls.
 */
package ixdanor.BlockBlast;

public interface IAndroidGenericAd
{
	void Load();
	boolean IsLoaded();
	boolean IsVisible();
	void SetVisible(boolean visible);
	void SetAlignament(int alignment);
	void OnResume();  
	void OnPause();  
	void OnStart(); 
	void OnStop();
	void OnDestroy();	
}
