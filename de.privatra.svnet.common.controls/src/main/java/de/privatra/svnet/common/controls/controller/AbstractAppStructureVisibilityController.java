/*
 * Decides whether an application structure node may be shown by checking its id against a hide
 * list. That list is read as JSON from a parameter whose key subclasses supply through
 * getParamKey. The list is cached and rebuilt at most once per refresh interval. nextCheck starts
 * at construction time, so an early call already finds a rebuild due. The parameter service is set
 * and cleared through the register and unregister calls.
 */
package de.privatra.svnet.common.controls.controller;

import com.fasterxml.jackson.annotation.JsonFormat;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.persistence.model.IParam;
import de.privatra.svnet.common.persistence.services.IParamService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractAppStructureVisibilityController {

	private static final Logger LOG = LoggerFactory.getLogger(AbstractAppStructureVisibilityController.class);

	private static final int REFRESH_INTERVAL = 1; // Minuten
	
	private Object syncObject = new Object();

	private IParamService paramService;
	private Date nextCheck = null;
	private List<String> entriesToHide = null;

	public AbstractAppStructureVisibilityController() {
		nextCheck = getNextDate(null);
		entriesToHide = new ArrayList<String>();
	}

	public void registerParamService(IParamService paramService) {
		this.paramService = paramService;
	}
	
	public void unregisterParamService(IParamService paramService) {
		this.paramService = null;
	}

	public boolean mayBeShown(String nodeId) {
		List<String> blacklisted = getCurrentBlacklistedNodeIds();
		return !blacklisted.contains(nodeId);
	}

	/**
	 * A null date gives the current time, which makes a check due at once. Otherwise the date plus
	 * REFRESH_INTERVAL minutes is returned, e.g. 10:00 gives 10:01.
	 */
	private Date getNextDate(Date date) {
		if (date == null) {
			return new Date();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.MINUTE, REFRESH_INTERVAL);
		return cal.getTime();
	}

	private List<String> getCurrentBlacklistedNodeIds() {
		Date currentDate = new Date();
		String json = null;
		// The lock covers only testing and advancing nextCheck, so within one interval a single
		// caller goes on to rebuild.
		synchronized (this.syncObject) {
			if (this.nextCheck.before(currentDate)) {
				this.nextCheck = getNextDate(currentDate);
				// "[]" is the fallback when the parameter is missing or its lookup fails, and it
				// yields an empty hide list.
				json = "[]";
			} else {
				return entriesToHide;
			}
		}

		try {
			IParam param = paramService.getParameter(getParamKey());
			if (param != null) {
				json = param.getWert();
			}
		} catch (Exception ex) {
			LOG.error("Client.MenuEntriesToHide aus Paramtabelle nicht abrufbar", ex);
		}

		try {
			Setting[] list = JSonMapper.deserialize(json, Setting[].class);
			entriesToHide = new ArrayList<>();
			for (Setting s : list) {
				// Entries whose hideuntil has already passed are dropped; an entry with no
				// hideuntil stays hidden until it is removed from the parameter.
				if (s.getHideuntil() != null && s.getHideuntil().before(currentDate)) {
					continue;
				}
				entriesToHide.add(s.getNodeid());
			}
		} catch (Exception ex) {
			LOG.error("Wert des Parameter Client.MenuEntriesToHide konnte nicht geparst werden", ex);
		}
		return entriesToHide;
	}

	protected abstract String getParamKey();

	public static class Setting {
		private String nodeid;
		@JsonFormat(shape = JsonFormat.Shape.STRING, pattern = "dd.MM.yyyy hh:mm:ss", locale = "de", timezone = "Europe/Berlin")
		private Date hideuntil;

		public String getNodeid() {
			return nodeid;
		}

		public void setNodeid(String nodeid) {
			this.nodeid = nodeid;
		}

		public Date getHideuntil() {
			return hideuntil;
		}

		public void setHideuntil(Date hideuntil) {
			this.hideuntil = hideuntil;
		}
	}
}
