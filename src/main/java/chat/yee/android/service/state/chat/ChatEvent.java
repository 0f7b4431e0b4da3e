/*
 * Holds EventCode, a source-retained annotation, in an otherwise empty interface that
 * IChatStateService extends.
 */
package chat.yee.android.service.state.chat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ChatEvent {
  @Retention(RetentionPolicy.SOURCE)
  @interface EventCode {
  }
}
