/*
 * At application startup, loads every device and sets each one's status to false by its device
 * token, with debug logging at the start and the end.
 */
package com.zennolor.parc;

import com.zennolor.parc.entity.DeviceEntity;
import com.zennolor.parc.repository.DevicesRepository;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.stereotype.Component;

/**
 * Resets the status of every device to false at server start.
 * 
 */
@Component
public class ParcRunner implements ApplicationRunner {

    @Autowired
    private DevicesRepository deviceRepo;

    protected static Logger logger = LoggerFactory.getLogger(ParcRunner.class);

    @Override
    public void run(ApplicationArguments args) throws Exception {
        logger.debug("[StartupUpdateDevicesStatus] start");
        List<DeviceEntity> deviceEntityList = deviceRepo.findAll();
        // A null or empty list skips the loop, so nothing is updated.
        if (deviceEntityList != null && deviceEntityList.size()>0) {
            for (int i=0;i<deviceEntityList.size();i++) {
                // Issues one update per device, so the number of update calls equals the number of
                // devices found.
                deviceRepo.updateStatusByDeviceToken(false, deviceEntityList.get(i).getDeviceToken());
            }
        }
        logger.debug("[StartupUpdateDevicesStatus] end");
    }
}
