package world.holla.lib.requirement;

public interface Requirement {

    boolean isPresent();
}
