package de.privatra.svnet.common.local.ds;

import de.privatra.svnet.app.ds.IFixedValueService;

public class FixedValueService implements IFixedValueService {
    
}
