package world.holla.lib;

public interface IInvalidAccessTokenCallback {

    void onInvalidAccessToken();
}
