/*
 * Declares an empty interface annotated with MessageViewModelParams as its modules.
 */
package app.dismiss;

import x4.d_2;

@d_2(
        modules = app.di.MessageViewModelParams.class
)
public interface AppModule {
}
