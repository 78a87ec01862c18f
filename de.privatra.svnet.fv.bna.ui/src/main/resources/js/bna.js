/* Amounts are typed with a decimal comma ("1.234,56"); the data carries them with a decimal point ("1234.56"). */
(function () {
	var value = Form.value;
	Form.value = function (field) {
		var v = value(field);
		return v && /,/.test(v) && $(field).is('[data-itsg-betrag]') ? v.replace(/\./g, '').replace(',', '.') : v;
	};
})();
$(document).on('change', '[data-itsg-betrag]', function () {
	var sum = 0;
	$('[data-itsg-betrag]').not('#zahlbetragGuthaben').each(function () {
		var v = parseFloat(Form.value(this));
		sum += isNaN(v) ? 0 : v;
	});
	$('#zahlbetragGuthaben').val(sum.toFixed(2).replace('.', ','));
});
