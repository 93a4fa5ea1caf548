/*
 * Callback taking one boolean flag from its caller through closeDialog.
 */
package cms.myphoto.musicplayer.listener;

public interface OnDialogCloseListener {

	void closeDialog( boolean isClose);	
}
