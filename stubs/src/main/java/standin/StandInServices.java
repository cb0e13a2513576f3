// Stand-in server: the services plug-ins register; the provider of the highest priority serves.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;

public class StandInServices implements ServicesManager {
    private final Map<Class<?>, RegisteredServiceProvider<?>> providers = new ConcurrentHashMap<>();

    @Override
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        providers.merge(service, new RegisteredServiceProvider<>(service, provider, priority, plugin),
            (old, added) -> added.getPriority().compareTo(old.getPriority()) >= 0 ? added : old);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        RegisteredServiceProvider<?> provider = providers.get(service);
        return provider != null && provider.getPlugin().isEnabled() ? (RegisteredServiceProvider<T>) provider : null;
    }
}
