// Replacement for PermissionsDispatcher's GrantableRequest: the action to run once the asked permissions are granted.
package permissions.dispatcher;

public interface GrantableRequest {
    void grant();
}
