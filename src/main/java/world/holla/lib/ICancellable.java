package world.holla.lib;

public interface ICancellable {

    void cancel();
}
