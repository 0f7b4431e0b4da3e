/*
 * Dagger component that fills an IMMessagerService's injected fields from BaseComponent.
 */
package world.holla.lib;

import dagger.Component;

@AppScore
@Component(dependencies = BaseComponent.class)
public interface IMMessagerServiceComponent {

    void inject(IMMessagerService service);
}
