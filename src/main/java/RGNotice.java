/**
 * Interface RGNotice: how a data object reports errors and progress.
 */
public interface RGNotice {
	public void Errout(String err);
	public void Noticeln(String note);
	public void Notice(String note);
}
