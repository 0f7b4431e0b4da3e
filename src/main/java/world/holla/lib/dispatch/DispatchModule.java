/*
 * Dagger module that provides four separately named DispatchManager singletons: one each for
 * conversation lists, message lists, commands and pending messages. Keeping them apart gives each
 * payload kind its own subscriptions, although all of them deliver on the executor that
 * DispatchManager holds statically.
 */
package world.holla.lib.dispatch;

import dagger.Module;
import dagger.Provides;

import java.util.List;

import javax.inject.Named;
import javax.inject.Singleton;

import world.holla.lib.model.Command;
import world.holla.lib.model.Conversation;
import world.holla.lib.model.Message;
import world.holla.lib.model.PendingMessage;

@Module
public class DispatchModule {

    @Provides
    @Named("ConversationDispatchManager")
    @Singleton
    public DispatchManager<List<Conversation>> provideConversationDispatchManager() {
        return new DispatchManager<>();
    }

    @Provides
    @Named("MessageDispatchManager")
    @Singleton
    public DispatchManager<List<Message>> provideMessageDispatchManager() {
        return new DispatchManager<>();
    }

    @Provides
    @Named("CommandDispatchManager")
    @Singleton
    public DispatchManager<Command> provideCommandDispatchManager() {
        return new DispatchManager<>();
    }

    @Provides
    @Named("PendingMessageDispatchManager")
    @Singleton
    public DispatchManager<PendingMessage> providePendingMessageDispatchManager() {
        return new DispatchManager<>();
    }

}
