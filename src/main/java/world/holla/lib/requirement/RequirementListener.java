package world.holla.lib.requirement;

public interface RequirementListener {

    void onRequirementStatusChanged();
}
