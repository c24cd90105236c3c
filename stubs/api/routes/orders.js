// Orders held until paid (state.orders): a part that holds something for payment pushes
// { order_id, player_id, status: 'held', topic, reply } and answers payment_required; the
// checkout's result confirms the order or releases what it holds.
'use strict';
const crypto = require('crypto');
module.exports = (api) => {
  const { state, route, send, refuse } = api;
  state.orders = state.orders || [];

  function heldOrder(req, res, id) {
    const me = api.requireUser(req, res);
    if (!me) return null;
    const o = state.orders.find((x) => x.order_id === id && x.player_id === me.player_id);
    if (!o) refuse(res, 404, 'No such order.');
    else if (o.status !== 'held') refuse(res, 409, 'This order is no longer open.');
    else return o;
    return null;
  }

  route('POST', '/api/orders/:id/confirm', (req, res, p, body) => {
    const o = heldOrder(req, res, p.id);
    if (!o) return;
    if (!body.payment_id || !body.signature) return refuse(res, 402, 'Payment could not be verified.');
    o.status = 'confirmed';
    o.ticket_code = module.exports.ticketCode();
    api.announce(o.topic, { order_id: o.order_id });
    send(res, 200, { ...o.reply, status: 'confirmed', ticket_code: o.ticket_code });
  });

  route('POST', '/api/orders/:id/release', (req, res, p) => {
    const o = heldOrder(req, res, p.id);
    if (!o) return;
    o.status = 'released';
    api.log(`order ${o.order_id} released`);
    api.announce(o.topic, { order_id: o.order_id });
    send(res, 200, { released: true });
  });
};

module.exports.ticketCode = () => crypto.randomBytes(4).toString('hex').toUpperCase();
