/*
 * Dagger component that fills an IMMessager's injected fields from BaseComponent.
 */
package world.holla.lib;

import dagger.Component;

@AppScore
@Component(dependencies = BaseComponent.class)
public interface IMMessagerComponent {

    void inject(IMMessager messager);
}
