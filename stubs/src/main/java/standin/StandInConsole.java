// Stand-in server: the console, which holds every permission.
package standin;

import org.bukkit.command.ConsoleCommandSender;

/**
 * Every hasPermission and isPermissionSet call answers true, even for default-false permissions.
 */
public class StandInConsole extends StandInSender implements ConsoleCommandSender {
    public StandInConsole(StandInServer server) {
        super(server);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean isPermissionSet(String name) {
        return true;
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public void setOp(boolean value) {
        throw new UnsupportedOperationException("Cannot change operator status of server console");
    }
}
