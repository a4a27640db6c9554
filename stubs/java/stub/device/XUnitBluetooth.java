/*
 * Stand-in for the X sound unit, the Bluetooth side: puts the XUnit stand-in behind Robolectric's
 * Bluetooth shadows so that the app's own BLE code runs unchanged. The adapter is on; an LE scan
 * reports the unit (name " X -00042" by default) unless it is set absent (-Dstub.device.absent=true
 * or setPresent(false)); connectGatt connects; service discovery shows the unit's GATT profile
 * (service 5da10001-..., write 5da10002-..., notify 5da10003-... with its CCCD); every value the
 * app writes goes to the unit, and its replies come back as notifications on the app's callback,
 * from the unit's own thread as a real stack would deliver them.
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

public final class XUnitBluetooth {
    static final UUID SERVICE = UUID.fromString("5da10001-e65b-4f10-9382-6d9d6923c214");
    static final UUID WRITE = UUID.fromString("5da10002-e65b-4f10-9382-6d9d6923c214");
    static final UUID NOTIFY = UUID.fromString("5da10003-e65b-4f10-9382-6d9d6923c214");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final XUnit unit;
    public final BluetoothDevice device;
    private final ScheduledExecutorService air = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "x-unit-air");
        t.setDaemon(true);
        return t;
    });
    private volatile boolean present;
    private volatile BluetoothGatt gatt;

    private XUnitBluetooth(XUnit unit, BluetoothDevice device) {
        this.unit = unit;
        this.device = device;
    }

    /** Turns the adapter on and puts the unit in range (or absent, by the setting). */
    public static XUnitBluetooth install(XUnit unit) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        BluetoothDevice device = adapter.getRemoteDevice(unit.address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(unit.name);
        XUnitBluetooth link = new XUnitBluetooth(unit, device);
        shadowDevice.setGattConnectionInterceptor(link::onNewGattConnection);
        link.setPresent(!Boolean.getBoolean("stub.device.absent"));
        return link;
    }

    /** In range (a scan reports it) or not; going out of range drops a live connection. */
    public void setPresent(boolean inRange) {
        present = inRange;
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        scanResults(scanner).clear();
        if (inRange) {
            shadowOf(scanner).addScanResult(new ScanResult(device, null, -52, System.nanoTime()));
        } else if (gatt != null) {
            BluetoothGatt old = gatt;
            gatt = null;
            air.execute(() -> ((ShadowBluetoothGatt) Shadow.extract(old)).notifyDisconnection(unit.address));
        }
    }

    public boolean connected() {
        return gatt != null;
    }

    @SuppressWarnings("unchecked")
    private static Collection<ScanResult> scanResults(BluetoothLeScanner scanner) {
        try {
            Field field = Shadow.extract(scanner).getClass().getDeclaredField("scanResults");
            field.setAccessible(true);
            return (Collection<ScanResult>) field.get(Shadow.extract(scanner));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        notify.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notify);
        BluetoothGattCallback app = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Link(app, newGatt, notify));
        if (!present) {
            return; // out of range: the connect attempt never completes (the app's timeout runs)
        }
        gatt = newGatt;
        air.schedule(() -> shadowGatt.notifyConnection(unit.address), 80, TimeUnit.MILLISECONDS);
    }

    /** Sits between the shadow and the app's callback: hands writes to the unit, sends replies. */
    private final class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final BluetoothGatt linkGatt;
        private final BluetoothGattCharacteristic notify;

        Link(BluetoothGattCallback app, BluetoothGatt linkGatt, BluetoothGattCharacteristic notify) {
            this.app = app;
            this.linkGatt = linkGatt;
            this.notify = notify;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED && gatt == linkGatt) {
                gatt = null;
            }
            if (newState == BluetoothGatt.STATE_DISCONNECTED && !Thread.currentThread().getName().equals("x-unit-air")) {
                // The app's own disconnect(): the shadow would call back inside it; a real stack
                // answers a connection interval or more later, from its own thread.
                air.schedule(() -> app.onConnectionStateChange(g, status, newState), 50, TimeUnit.MILLISECONDS);
                return;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            app.onCharacteristicWrite(g, characteristic, status);
            if (value == null || gatt != linkGatt) {
                return;
            }
            for (byte[] reply : unit.onWrite(value.clone())) {
                air.schedule(() -> notifyApp(reply), 15, TimeUnit.MILLISECONDS);
            }
        }

        @SuppressWarnings("deprecation")
        private void notifyApp(byte[] reply) {
            if (gatt != linkGatt) {
                return;
            }
            notify.setValue(reply);
            app.onCharacteristicChanged(linkGatt, notify);
        }
    }
}
