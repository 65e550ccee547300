/*
 * Wraps an AutofillId, created through of() and read back through getAutofillId, both marked for
 * API level O and up.
 */
package app.autofill;

import android.os.Build;
import android.view.autofill.AutofillId;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

public class AutofillIdHolder {
	/**
	 * Stored as Object; the getter's cast holds because the private constructor only accepts an
	 * AutofillId.
	 */
	private final Object autofillId;
	
	@RequiresApi(api = Build.VERSION_CODES.O)
	private AutofillIdHolder(@NonNull AutofillId autofillId) {
		this.autofillId = autofillId;
	}
	
	@NonNull
	@RequiresApi(api = Build.VERSION_CODES.O)
	public static AutofillIdHolder of(@NonNull AutofillId autofillId) {
		return new AutofillIdHolder(autofillId);
	}
	
	@NonNull
	@RequiresApi(api = Build.VERSION_CODES.O)
	public AutofillId getAutofillId() {
		return (AutofillId) autofillId;
	}
	
}
