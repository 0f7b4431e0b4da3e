package world.holla.lib.model;

public interface IModel {

    long getId();
}
