/*
 * Page script of the forms (formtemplate.html). The Java side calls Form.*, SvNet.* and Utils.*;
 * the page calls back through the browser functions of the extension point
 * de.privatra.svnet.browserfunction (FormLoaded, MarkDirty, ChangeFocusedField, ListData, ...).
 * Every function called from Java returns a plain value or nothing.
 */
var Utils = {
	/** Calls a browser function if the page has it; returns its result or undefined. */
	call: function (name) {
		var f = window[name];
		if (typeof f !== 'function') {
			return undefined;
		}
		return f.apply(window, Array.prototype.slice.call(arguments, 1));
	},

	/** Page usable (true) or covered by the mask (false), as the browser widget. */
	setMaskEnabled: function (enabled) {
		$('#mask').toggle(!enabled);
	},

	/** A list from the Java side: Object[][] (SWT) or "k|v#%#k|v" (JavaFX). */
	toRows: function (result) {
		if (typeof result === 'string') {
			return result === '' ? [] : $.map(result.split('#%#'), function (r) { return [r.split('|')]; });
		}
		return result || [];
	}
};

var Form = {
	basePath: '',
	readOnly: false,
	initParams: '',
	initValues: null,
	defaultBnr: null,
	zoomLevel: 1,

	/** The "k:v" pairs of the init params (paramString values of the menu entry). */
	param: function (key) {
		var parts = (Form.initParams || '').split(';');
		for (var i = 0; i < parts.length; i++) {
			var at = parts[i].indexOf(':');
			if (at > 0 && parts[i].substring(0, at) === key) {
				return parts[i].substring(at + 1);
			}
		}
		return null;
	},

	/** The input fields of the form: every input, select and textarea with an id. */
	fields: function () {
		return $('#content').find('input[id], select[id], textarea[id]').not('[type=button], [type=submit]');
	},

	value: function (field) {
		return field.type === 'checkbox' ? String(field.checked) : $(field).val();
	},

	setValue: function (field, value) {
		if (field.type === 'checkbox') {
			field.checked = value === true || /^(true|1|j)$/i.test(String(value));
		} else {
			$(field).val(value === null || value === undefined ? '' : String(value));
		}
	},

	unmark: function () {
		$('.invalid, .warning').removeClass('invalid warning');
	},

	mark: function (id, cls) {
		Form.unmark();
		var field = document.getElementById(id);
		if (field) {
			$(field).addClass(cls);
			field.scrollIntoView();
			field.focus();
		}
	},

	/** Fills the select fields that have a list from the data providers (browser function ListData). */
	loadLists: function () {
		var data = SvNet.getFormData(true);
		$('#content select[id]').each(function () {
			var select = this;
			var current = $(select).val();
			var rows = Utils.toRows(Utils.call('ListData', select.id, '', data, ''));
			if (rows.length === 0) {
				return;
			}
			$(select).empty();
			$.each(rows, function (i, row) {
				$('<option>').val(row[0]).text(row[1]).appendTo(select);
			});
			$(select).val(current);
		});
	},

	FormFunctions: {
		zoom: function (factor) {
			Form.zoomLevel = Form.zoomLevel * factor;
			document.body.style.zoom = Form.zoomLevel;
		},

		clearForm: function (selector) {
			var fields = selector ? $('#content').find(selector) : Form.fields().not('[type=hidden]');
			fields.each(function () {
				Form.setValue(this, '');
			});
			Form.unmark();
			Utils.call('MarkDirty');
		},

		markFieldsInvalid: function (id) {
			Form.mark(id, 'invalid');
		},

		markFieldsWarning: function (id) {
			Form.mark(id, 'warning');
		},

		setValByDialog: function (id, value) {
			$(document.getElementById(id)).val(value).change();
		}
	},

	Transfer: {
		/** Sets the values of a JSON object into the fields of the same id; only empty fields unless force. */
		setFormData: function (json, force) {
			var data = typeof json === 'string' ? JSON.parse(json) : json;
			$.each(data || {}, function (key, value) {
				if (value !== null && typeof value === 'object') {
					// nested data (the company of "Firmendaten übernehmen") names fields too
					Form.Transfer.setFormData(value, force);
					return;
				}
				var field = document.getElementById(key);
				if (!field) {
					return;
				}
				if (force || Form.value(field) === '' || Form.value(field) === 'false') {
					Form.setValue(field, value);
					$(field).change();
				}
			});
		}
	},

	init: function () {
		Form.loadLists();
		if (Form.initValues && Form.initValues.INITIAL_FORM_VALUES_JSON_DATA) {
			Form.Transfer.setFormData(Form.initValues.INITIAL_FORM_VALUES_JSON_DATA, true);
		}
		if (Form.defaultBnr && $('#firmaBetriebsnummer').val() === '') {
			$('#firmaBetriebsnummer').val(Form.defaultBnr).change();
		}
		if (Form.readOnly) {
			Form.fields().prop('disabled', true);
		}
		$('#content').on('change input', 'input, select, textarea', function () {
			$(this).removeClass('invalid warning');
			Utils.call('MarkDirty');
		});
		$('#content').on('focusin', 'input, select, textarea', function () {
			if (this.id) {
				Utils.call('ChangeFocusedField', SvNet.getActiveFieldInfoAsJSON(this.id));
			}
		});
		$('#content').on('click', '[data-dialog]', function () {
			Utils.call($(this).data('dialog'), $(this).data('field'), '');
		});
		Utils.call('FormLoaded');
	}
};

var SvNet = {
	/** The form data as JSON: one key per field id, plus metainf.formID; flat gives "a.b" keys. */
	getFormData: function (flat) {
		var data = {};
		Form.fields().each(function () {
			data[this.id] = Form.value(this);
		});
		if (flat) {
			data['metainf.formID'] = Form.param('formID');
		} else {
			data.metainf = { formID: Form.param('formID') };
		}
		return JSON.stringify(data);
	},

	isReadOnly: function () {
		return Form.readOnly === true;
	},

	getActiveFieldInfoAsJSON: function (id) {
		var help = $(document.getElementById(id)).data('help');
		return JSON.stringify({ activeFieldId: id, activeFieldHelpId: help ? String(help) : id });
	},

	FieldsetArray: {
		deleteRow: function (selector) {
			$(selector).remove();
			Utils.call('MarkDirty');
		}
	}
};

window.onerror = function (message, source, line) {
	Utils.call('JsErrorHandler', String(message), String(source), String(line));
};

$(Form.init);
